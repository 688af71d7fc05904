/*
 * Shows a paged list of finished checks for the unit whose id arrives in the "unitId" extra.
 * Pull-to-refresh sets curPage to 0 and load-more raises it by one, and both then call
 * getUnitCheckRecord. That method fetches 15 records per page on the io scheduler and handles the
 * response on the main thread. The adapter is built on the same list that the response handler
 * clears or extends, so a data-change notification is enough to redraw it. Tapping a row opens
 * UnitCheckDetailActivity with that record as a Serializable extra, using request code 1001.
 */
package com.grid.client.ui.unit

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.grid.client.R
import com.grid.client.adapter.TaskCheckListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.GetDoneUnitCheckListResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.Utils

import framework.hz.salmon.base.BaseActivity

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_unit_check_list.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UnitCheckHistoryActivity : BaseActivity() {

    internal var unitId: String? = null
    internal var curPage: Int = 0
    internal var mAdapter: TaskCheckListAdapter? = null
    internal var list: ArrayList<SmallCheckInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_unit_check_list)

        // Without a logged-in user the activity closes before any listener is set up, so
        // getUnitCheckRecord, which reads the user's access_token, never runs.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // Pads the top bar by the status bar height so that its content starts below the status
        // bar.
        top_bar2.setPadding(0, Utils.getStatusHeight(this), 0, 0)

        unitId = intent.getStringExtra("unitId")

        refreshLayout.setOnRefreshListener {
            curPage = 0
            getUnitCheckRecord()
        }

        refreshLayout.setOnLoadmoreListener {
            curPage++
            getUnitCheckRecord()
        }

        // The adapter keeps a reference to the same list instance that onNext fills, so list must
        // never be reassigned, only cleared and extended.
        mAdapter = TaskCheckListAdapter(this, list, mHandler)
        mAdapter!!.openLoadAnimation(1)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)
        rv_list!!.setHasFixedSize(true)
        rv_list!!.layoutManager = LinearLayoutManager(applicationContext)
        rv_list!!.adapter = mAdapter

        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(applicationContext, UnitCheckDetailActivity::class.java)
            intent.putExtra("data", list[position] as Serializable)
            startActivityForResult(intent, 1001)
        }

        total_device_num!!.visibility = View.VISIBLE
        // Placeholder count that stays in place until the first response replaces it with the
        // server total.
        total_device_num!!.text = "共有0个检查记录"

        // Starts the first load through the refresh listener, so the initial fetch takes the same
        // path as a manual refresh with curPage at 0.
        refreshLayout.autoRefresh()
    }

    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {

    }

    private fun getUnitCheckRecord() {

        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this).access_token)
        params.put("unit_id", unitId.toString())
        params.put("type", 2.toString())
        // The offset comes from the page number and the fixed page size; for example, curPage 2
        // skips 30 records and asks for 15, which gives records 31 to 45.
        params.put("skip", (curPage * 15).toString())
        params.put("limit", 15.toString())

        ApiProvider.getInstance().gridService
            .getDoneUnitCheckList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<GetDoneUnitCheckListResponse>(applicationContext) {

                override fun onCompleted() {
                    super.onCompleted()
                    // The layout's refreshing state shows which gesture started this request, so
                    // only that spinner is finished.
                    if (refreshLayout.isRefreshing) refreshLayout.finishRefresh() else refreshLayout.finishLoadmore()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // An error ends the spinner the same way as completion does, so it never stays
                    // spinning. A failed load-more gives its page back, so the next one asks for it again.
                    if (refreshLayout.isRefreshing) refreshLayout.finishRefresh() else {
                        if (curPage > 0) curPage--
                        refreshLayout.finishLoadmore()
                    }
                }

                override fun onNext(response: GetDoneUnitCheckListResponse) {
                    super.onNext(response)

                    if (curPage == 0) list.clear()
                    // The first page replaces the whole list; later pages are appended to it.
                    list.addAll(response.data.small_check_list)
                    mAdapter!!.notifyDataSetChanged()

                    // The label uses the server's total, not list.size, so it counts every record
                    // even when only some pages have been loaded.
                    total_device_num!!.text = "共有" + response.data.total + "个检查记录"
                }
            })
    }

}
