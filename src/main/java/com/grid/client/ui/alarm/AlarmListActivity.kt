/*
 * Shows the alarm history as a pull-to-refresh list. The refresh and load-more listeners both call
 * getTask, which requests alarm records with the login token. In onNext it replaces the shared
 * list and updates the count label, and onCompleted or onError stops whichever indicator is
 * running. Tapping a row opens AlarmActivity with that record, and a 1001 result with RESULT_OK
 * reloads the list.
 */
package com.grid.client.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.AlarmListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetAlarmListRecordResposne
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable

import framework.hz.salmon.base.BaseActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_unit_check_list.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AlarmListActivity: BaseActivity() {

    /**
     * Backing data for the adapter; onNext clears and refills it, so it holds only the latest
     * response.
     */
    internal var list = ArrayList<GetAlarmListRecordResposne.DataBean.AlarmListBean>()
    internal var adapter: AlarmListAdapter? = null
    /**
     * Starts null and is only set by the refresh listener, so load-more needs a refresh to have
     * run first; the autoRefresh call at the end of onCreate starts one.
     */
    internal var curPage: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_check_list)

        setHeader(BaseActivity.DEFAULT_LEFT_DRAWABLE, View.OnClickListener { finish() }, "火警历史记录", null, 0, 0, null)
        refreshLayout.setEnableAutoLoadmore(true)//开启自动加载功能（非必须）
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            curPage = 0
            getTask()
        }
        refreshLayout.setOnLoadmoreListener {
            // The !! throws if no refresh has set curPage yet.
            curPage = curPage!! + 1
            getTask()
        }

        adapter = AlarmListAdapter(this, list)
        adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        //只执行一次动画
        adapter!!.isFirstOnly(true)
        adapter!!.setNotDoAnimationCount(4)
        rv_list.setHasFixedSize(true)
        rv_list.layoutManager = LinearLayoutManager(applicationContext)
        rv_list.adapter = adapter

        adapter!!.setOnItemClickListener { _, _, position ->
            val intent = Intent(applicationContext, AlarmActivity::class.java)
            // The cast throws at run time unless the record type implements Serializable;
            // AlarmActivity receives it under the key "data".
            intent.putExtra("data", list[position] as Serializable)
            startActivity(intent)
        }

        total_device_num.visibility = View.VISIBLE
        // Placeholder until the first onNext writes the real count.
        total_device_num.text = "共上报0个火警"
        refreshLayout.autoRefresh();

    }

    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onClick(view: View) {

    }

    /**
     * Only request code 1001 with RESULT_OK reloads; every result is still passed on to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            1001 -> if (resultCode == RESULT_OK) {
                refreshLayout.autoRefresh()
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getTask() {
        var params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this@AlarmListActivity).access_token
        params["type"] = "1"

        ApiProvider.getInstance().gridService.getAlarmRecordList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetAlarmListRecordResposne>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted();
                        // isRefreshing tells which gesture started this request, so the matching
                        // finish call stops its indicator.
                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }

                    }

                    // Also ends the indicator on failure, or the refresh or load-more spinner
                    // would stay visible.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }
                    }

                    override fun onNext(response: GetAlarmListRecordResposne) {
                        super.onNext(response)

                        // Clearing before adding makes both refresh and load-more replace the rows
                        // rather than append; a response with 12 alarms leaves exactly 12 rows and
                        // a label showing 12.
                        list.clear()
                        list.addAll(response.data.alarm_list)
                        adapter!!.notifyDataSetChanged()

                        total_device_num.text = "共上报" + response.data.alarm_list.size + "个火警"
                    }

                })

    }
}
