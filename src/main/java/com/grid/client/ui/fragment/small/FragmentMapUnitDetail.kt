/*
 * Fetches fire-facility devices from the grid service fifteen at a time and shows them in a
 * pull-to-refresh list with a server-reported total. onCreateView binds the views, wires the
 * refresh and load-more gestures to getData and starts the first load. getData builds paging
 * parameters from curPage and the login token, and its subscriber fills the shared list
 * patrolTaskBean and calls initView on the main thread. curPage must be set before getData runs,
 * because it decides both the request offset and whether the old list is cleared. Tapping an item
 * opens a detail screen, and returning from it with RESULT_OK reloads the list.
 */
package com.grid.client.ui.fragment.small

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.FacilityDeviceListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.FacilityDeviceBean
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.device.FacilityDeviceDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import framework.hz.salmon.base.BaseFragment

import com.grid.client.api.response.GetFacilityDeviceResponse
import com.grid.client.api.subscriber.BaseSubscriber

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 消防设施列表
 */

class FragmentMapUnitDetail : BaseFragment() {

    @BindView(R.id.refreshLayout) @JvmField
    internal var refreshLayout: SmartRefreshLayout? = null

    @BindView(R.id.rv_list) @JvmField
    internal var rvList: RecyclerView? = null

    @BindView(R.id.noData_layout) @JvmField
    internal var noDataLayout: RelativeLayout? = null

    @BindView(R.id.total_device_num) @JvmField
    internal var totalDeviceNum: TextView? = null

    /**
     * Assigned only in onCreateView, so initView, reached through getData, needs onCreateView to
     * have run first.
     */
    internal lateinit var mAdapter: BaseQuickAdapter<*, *>

    /**
     * Zero-based page index; the request offset is curPage times 15.
     */
    private var curPage: Int = 0

    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    internal var patrolTaskBean: MutableList<FacilityDeviceBean> = ArrayList()


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_unit_list, container, false)
        ButterKnife.bind(this, v)
        refreshLayout!!.setEnableAutoLoadmore(true)
        refreshLayout!!.setEnableRefresh(true)
        // Resetting to page 0 makes onNext clear the list, so a refresh replaces the rows instead
        // of appending to them.
        refreshLayout!!.setOnRefreshListener { refreshLayout ->
            this.curPage = 0
            this.getData(1)
        }
        // The page is advanced before the request, and onError steps it back after a failed
        // load-more.
        refreshLayout!!.setOnLoadmoreListener { refreshLayout ->
            this.curPage++
            this.getData(2)
        }

        mAdapter = FacilityDeviceListAdapter(activity, patrolTaskBean, mHandler)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter.isFirstOnly(false)
        mAdapter.setNotDoAnimationCount(4)
        rvList!!.setHasFixedSize(true)
        rvList!!.layoutManager = LinearLayoutManager(context)
        rvList!!.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(context, FacilityDeviceDetailActivity::class.java)
            // Reads the id at the clicked position; request code 1001 is matched in
            // onActivityResult.
            intent.putExtra("unitId", "" + patrolTaskBean[position].id.toString())
            startActivityForResult(intent, 1001)
        }

        totalDeviceNum!!.visibility = View.VISIBLE
        // This text stays empty until the first response replaces it with the server total.
        totalDeviceNum!!.text = ""
        getData(1)

        return v
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * oper 1 means refresh and any other value means load-more; it only picks which indicator to
     * stop and whether a failure rolls curPage back.
     */
    private fun getData(oper: Int) {
        showProgressDialog()
        val params = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(activity)
        val accessToken = loginUser.access_token
        params["token"] = accessToken
        // For example, curPage 2 sends skip "30" with limit "15".
        params["skip"] = "" + (curPage * 15).toString()
        params["limit"] = "15"

        ApiProvider.getInstance()
                .gridService
                .getFacilityDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<GetFacilityDeviceResponse>(activity) {
                    // In RxJava 1 a successful stream ends here after onNext, while a failed one
                    // ends in onError only, so both paths stop the indicator and dismiss the
                    // dialog.
                    override fun onCompleted() {
                        super.onCompleted()
                        if (oper == 1) {
                            refreshLayout!!.finishRefresh()
                        } else {
                            refreshLayout!!.finishLoadmore()
                        }
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (oper == 1) {
                            refreshLayout!!.finishRefresh()
                        } else {
                            curPage--
                            refreshLayout!!.finishLoadmore()
                        }
                        dismissProgressDialog()
                    }

                    override fun onNext(response: GetFacilityDeviceResponse) {
                        super.onNext(response)
                        // Clearing depends on curPage, not oper, so update() and pull-to-refresh
                        // both replace the list.
                        if (curPage == 0) {
                            patrolTaskBean.clear()
                        }
                        patrolTaskBean.addAll(response.data.facility_list)
                        initView(response.data.total)

                    }
                })
    }

    /**
     * The label shows the server total, while the empty-state view depends on how many rows are
     * actually loaded.
     */
    fun initView(total: Int) {
        totalDeviceNum!!.text = "共有" + total + "个消防设施"
        mAdapter.notifyDataSetChanged()
        if (patrolTaskBean.size == 0) {
            noDataLayout!!.visibility = View.VISIBLE
        } else {
            noDataLayout!!.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * Every message is reported as handled, and nothing else happens.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // autoRefresh runs the refresh listener, which reloads from page 0 after the detail
            // screen returns RESULT_OK.
            1001 -> if (resultCode == Activity.RESULT_OK) {
                refreshLayout!!.autoRefresh()
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Public entry point for reloading from the first page, with the same effect as pulling to
     * refresh but without the gesture animation.
     */
    fun update() {
        curPage = 0;
        getData(1)
    }


}
