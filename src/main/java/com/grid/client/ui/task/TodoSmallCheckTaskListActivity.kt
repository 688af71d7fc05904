/*
 * Shows a paged list of pending hazard-handling small-check tasks for the logged-in user, fetched
 * from the grid service 15 records at a time. Pull-to-refresh resets curPage to 0 and calls
 * getTask(0), which replaces the rows; load-more increments curPage and calls getTask(1), which
 * appends them. Both paths fill the same list field that the adapter renders. Tapping a row stores
 * it in currentData and opens the pre-check screen. A RefreshBean event or a 1001 result reloads
 * from the first page.
 */
package com.grid.client.ui.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.adapter.TodoSmallCheckTaskListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.GetAbnormalTaskResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.ui.unit.UnitSmallCheckActivity
import com.grid.client.ui.unit.UnitSmallCheckPreActivity
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils

import framework.hz.salmon.base.BaseActivity

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_unit_check_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TodoSmallCheckTaskListActivity : BaseActivity() {

    /**
     * Row last tapped; the 1003 branch of onActivityResult reads it, so it must be set before such
     * a result arrives.
     */
    var currentData: SmallCheckInfo? = null
    /**
     * The adapter holds this same list, so getTask changes it in place and then notifies the
     * adapter rather than replacing it.
     */
    internal var list = ArrayList<SmallCheckInfo>()
    internal var adapter: TodoSmallCheckTaskListAdapter? = null
    internal var curPage: Int = 0 //当前页数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_unit_check_list)

        EventManager.register(this)
        top_bar2.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        top_bar2.setTitle("待处理隐患")

        refreshLayout.setEnableAutoLoadmore(true)
        refreshLayout.setEnableRefresh(true)
        //刷新
        refreshLayout.setOnRefreshListener { refreshLayout ->
            curPage = 0
            // Flag 0 makes getTask clear the list before adding and finish the refresh animation
            // rather than the load-more one.
            getTask(0)
        }
        //加载
        refreshLayout.setOnLoadmoreListener { refreshLayout ->
            curPage++
            getTask(1)
        }

        adapter = TodoSmallCheckTaskListAdapter(this, list, mHandler)
        adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter!!.isFirstOnly(true)
        adapter!!.setNotDoAnimationCount(4)
        rv_list.setHasFixedSize(true)
        rv_list.layoutManager = LinearLayoutManager(applicationContext)
        rv_list.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                currentData = list.get(position)
                val intent = Intent(this@TodoSmallCheckTaskListActivity, UnitSmallCheckPreActivity::class.java)
                // The tapped item travels to the pre-check screen as a Serializable extra under
                // the key "data".
                intent.putExtra("data", currentData as Serializable)
                startActivityForResult(intent, 101)
            }
        })


        // Placeholder count, shown until the first response replaces it with the server's total.
        total_device_num.visibility = View.VISIBLE
        total_device_num.text = "共有0个待办隐患处理任务"

        // Fires the refresh listener, so the first page is fetched with curPage 0 as soon as the
        // screen opens.
        refreshLayout.autoRefresh()
    }

    public override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results are handled; any other result code skips both the branches and the super
        // call.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> if (resultCode == Activity.RESULT_OK) {
                    refreshLayout.autoRefresh()
                }
                1003 -> {
                    val code = data!!.getStringExtra("code")
                    // The code returned in the result must equal the unit code of the tapped row
                    // before the check screen opens; a mismatch only shows a toast.
                    if (TextUtils.equals(currentData!!.unit_info.sunit_code, code)) {
                        val intent = Intent(applicationContext, UnitSmallCheckActivity::class.java)
                        intent.putExtra("data", currentData)
                        startActivity(intent)
                    } else {
                        ToastUtil.showShort(this, "编码不一致")
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so the event bus stops delivering events to
        // this instance once it is destroyed.
        EventManager.unregister(this)
        super.onDestroy()
    }

    override fun onClick(view: View) {
    }

    private fun getTask(flag: Int) {
        val paramsHashMap = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        val token = loginUser.access_token
        paramsHashMap["token"] = token
        paramsHashMap["type"] = 1.toString()
        // The offset is derived from the page number: curPage 2 gives skip 30 with limit 15, i.e.
        // records 30 to 44.
        paramsHashMap["skip"] = (curPage * 15).toString()
        paramsHashMap["limit"] = "15"
        ApiProvider.getInstance().gridService.getUnitCheckRecord(paramsHashMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<GetAbnormalTaskResponse>(applicationContext) {
                // Completion and error both end whichever animation the flag started, so the
                // spinner stops even when the request fails.
                override fun onCompleted() {
                    super.onCompleted()
                    if (flag == 0) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (flag == 0) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                }

                override fun onNext(response: GetAbnormalTaskResponse) {
                    super.onNext(response)
                    if (flag == 0) {
                        // A refresh drops the old rows first; a load-more keeps them, so after
                        // pages 0 and 1 the list holds up to 30 rows.
                        list.clear()
                    }
                    list.addAll(response.data.small_check_list)
                    adapter!!.notifyDataSetChanged()

                    // The label shows the server's total, not the number of rows loaded so far.
                    total_device_num.text = "共有" + response.data.total + "个待办隐患处理任务"
                }
            })
    }


    /**
     * Delivered on the main thread because autoRefresh touches the refresh layout's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(messageEvent: RefreshBean) {
        refreshLayout.autoRefresh()
    }
}
