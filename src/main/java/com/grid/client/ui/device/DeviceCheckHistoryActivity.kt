/*
 * Shows the completed check records for one device as a list that loads 15 records per page from
 * the grid service. Pulling down to refresh resets curPage to 0, and loading more increments it.
 * Both then call getUnitCheckRecord, which builds the request offset from curPage. The subscriber
 * callbacks run on the main thread: they fill the shared list, refresh the adapter and the total
 * label, and close whichever refresh or load-more is in progress. onCreate must set deviceId and
 * the adapter before autoRefresh starts the first load.
 */
package com.grid.client.ui.device

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.TaskCheckListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.DeviceCheckDetailBean
import com.grid.client.api.response.GetDoneDeviceCheckListResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.Utils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import framework.hz.salmon.base.BaseActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_unit_check_list.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DeviceCheckHistoryActivity : BaseActivity() {

    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_unit_check_list)
        // Without a logged-in user there is no token for the request, so the screen closes before
        // any views are wired or data is loaded.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // Moves the top bar below the status bar by the status bar's measured height.
        top_bar2.setPadding(0, Utils.getStatusHeight(this), 0,0);

        // The device id arrives under the "unitId" extra and is sent as facility_id with every
        // page request.
        deviceId = intent.getStringExtra("unitId")

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(p0: RefreshLayout) {
                // A refresh always restarts from the first page, which also makes onNext clear the
                // list instead of appending to it.
                curPage = 0
                getUnitCheckRecord()
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(p0: RefreshLayout) {
                // The page is advanced before it is requested, and onError steps it back if this
                // load fails.
                curPage ++
                getUnitCheckRecord()
            }

        })

        mAdapter = TaskCheckListAdapter(this, list,mHandler)
        mAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)
        rv_list.setHasFixedSize(true)
        rv_list.layoutManager = LinearLayoutManager(applicationContext)
        rv_list.adapter = mAdapter
        // Clicking a row passes that record object itself to the detail screen, so it is cast to
        // Serializable for the intent extra.
        this.mAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(applicationContext, DeviceCheckDetailActivity::class.java)
            intent.putExtra("data", list[position] as Serializable)
            startActivityForResult(intent, 1001)

        }
        total_device_num.visibility = View.VISIBLE;
        // This is a placeholder count until the first response replaces it with the server's
        // total.
        total_device_num.text = "共有0个检查记录"

        // Fires the refresh listener, so the first page loads through the same path as a
        // pull-down.
        refreshLayout.autoRefresh()

    }

    internal var mAdapter: TaskCheckListAdapter? = null;
    internal var curPage: Int = 0;
    internal var list: ArrayList<DeviceCheckDetailBean>  = ArrayList<DeviceCheckDetailBean>();

    internal var deviceId:String? = null


    private fun getUnitCheckRecord() {
        val params: MutableMap<String, String> = HashMap();

        var access_token = GlobalVariable.getLoginUser(this).access_token;
        params.put("token", access_token);
        params.put("facility_id", deviceId.toString())
        // The offset is page times page size. For example, curPage 2 gives skip 30 with limit 15,
        // which covers records 30 to 44.
        params.put("skip", (curPage * 15).toString());
        params.put("limit", "15");

        ApiProvider.getInstance().gridService.getDoneDeviceCheckList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseSubscriber<GetDoneDeviceCheckListResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()


                        // One callback serves both gestures: an active refresh is finished, and
                        // otherwise the load-more is finished.
                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        if (refreshLayout.isRefreshing) {
                            refreshLayout.finishRefresh()
                        } else {
                            // Undoing the increment makes the next load-more retry the failed page
                            // instead of skipping it, and the guard keeps the page from going
                            // below 0.
                            if (curPage > 0) curPage--
                            refreshLayout.finishLoadmore()
                        }
                    }

                    override fun onNext(response: GetDoneDeviceCheckListResponse) {
                        super.onNext(response)

                        // 加载更多时追加到已有记录之后
                        if (curPage == 0) list.clear();
                        list.addAll(response.data.facility_check_list)

                        mAdapter!!.notifyDataSetChanged();

                        // The label shows the server's total count, not the number of rows loaded
                        // so far.
                        total_device_num.text = "共有" + response.data.total + "个检查记录"
                    }
                })

    }
}
