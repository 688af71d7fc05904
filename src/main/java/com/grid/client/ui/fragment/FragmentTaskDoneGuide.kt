/*
 * Shows a paged, pull-to-refresh list of guide task records fetched from the grid service and
 * filtered by status1, range, mStartTime and mEndTime. onViewCreated wires up the refresh layout,
 * the adapter and the recycler view, then requests page 1. Refresh resets curPage to 1, and
 * load-more increments it before calling getData, which rolls the increment back if that load
 * fails. Responses fill guideList, which the adapter shares. initView then redraws the total-count
 * header and toggles the empty-state layout, and tapping a row opens GuideActivity for that
 * record.
 */
package com.grid.client.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.adapter.TaskCheckListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.GuideRecordInfo
import com.grid.client.api.response.GetDoneGuideListResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.fragment.small.BaseTaskListFragment
import com.grid.client.ui.guide.GuideActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.vondear.rxtools.RxTextTool

import java.util.ArrayList
import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FragmentTaskDoneGuide : BaseTaskListFragment() {
    /**
     * Null until onViewCreated assigns it, so initView and the click listener depend on
     * onViewCreated having run first.
     */
    var mAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * The 1-based page number sent as "page". Refresh and update set it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private var curPage = 1
    /**
     * The adapter holds this same list instance, so clearing or adding here followed by
     * notifyDataSetChanged updates the rows.
     */
    var guideList = ArrayList<GuideRecordInfo>()

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater!!.inflate(R.layout.fragment_task_list, container, false)
        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks this list as the guide task type for the base fragment.
        taskType = BaseTaskListFragment.TASK_TYPE_GUIDE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableAutoLoadmore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onNext clear the list rather than append to it.
                curPage = 1
                getData(1)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Incremented before the request. For example, 3 becomes 4, and if the request
                // fails onError restores 3.
                curPage++
                getData(2)
            }
        })
        // Passes the base fragment's mHandler, whose handleMessage here consumes every message.
        mAdapter = TaskCheckListAdapter(activity as Activity, guideList, mHandler)
        mAdapter!!.openLoadAnimation(1)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)

        requireView().findViewById<RecyclerView>(R.id.rv_list1).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_list1).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rv_list1).setAdapter(mAdapter)

        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val intent = Intent(getContext(), GuideActivity::class.java)
                // Indexes guideList by the clicked position, which relies on the rows following
                // guideList order.
                intent.putExtra("id", guideList[position].id)
                intent.putExtra("task_status", guideList[position].task_status)
                startActivityForResult(intent, 1001)
            }
        })
        requireView().findViewById<TextView>(R.id.total_device_num1).visibility = View.VISIBLE
        // Shows a zero count until the first response arrives, when initView replaces it with the
        // server total.
        RxTextTool.getBuilder("").append("共完成").append("0")
            .setForegroundColor(0xFF4A8FFF.toInt())
            .append("个任务")
            .into(requireView().findViewById<TextView>(R.id.total_device_num1))
        // The initial load uses oper 1, so it ends through finishRefresh.
        getData(1)
        requireView().findViewById<ImageView>(R.id.scaning).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens drawer_layout from its end edge, so that view must exist inside this
                // fragment's layout.
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
        })
    }

    // oper: 1 finishes a refresh, 2 finishes a load of the next page
    private fun getData(oper: Int) {
        val params = HashMap<String, String>()
        val userBean = GlobalVariable.getLoginUser(activity)
        val access_token = userBean.access_token

        // The !! throws if the logged-in user has no access token.
        params["token"] = access_token!!
        params["page"] = curPage.toString()
        // Page size is fixed at 15 records.
        params["limit"] = "15"
        params["task_status"] =status1
        params["type"] = range
        params["start_time"] = mStartTime
        params["end_time"] = mEndTime

        // The request runs on the io scheduler, and callbacks arrive on the main thread so they
        // can update views.
        ApiProvider.getInstance().gridService.getGuideList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<GetDoneGuideListResponse?>(activity) {
                override fun onCompleted() {
                    // Skips view work once the fragment no longer has an activity.
                    if (activity == null) return
                    super.onCompleted()
                    if (oper == 1)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                    else
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                }

                override fun onError(e: Throwable) {
                    // The page is rolled back before the activity check, so the counter is
                    // restored even when the fragment is detached.
                    if (oper == 2) curPage--
                    if (activity == null) return
                    super.onError(e)
                    if (oper == 1)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                    else
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                }

                override fun onNext(response: GetDoneGuideListResponse?) {
                    if (activity == null) return
                    super.onNext(response)
                    // Page 1 replaces the list and later pages append. A refresh after reaching
                    // page 3 therefore leaves only the first 15 records.
                    if (curPage == 1) guideList.clear()
                    guideList.addAll(response!!.data!!.data!!)
                    // count is the server's total, not guideList.size, so the header can exceed
                    // the number of loaded rows.
                    initView(response.data!!.count)
                }
            })
    }

    fun initView(total: Int) {
        RxTextTool.getBuilder("").append("共有")
            .append("" + total.toString()).setForegroundColor(0xFF4A8FFF.toInt())
            .append("个任务")
            .into(requireView().findViewById<TextView>(R.id.total_device_num1))
        // If the empty-state layout is not found, the method returns before notifying the adapter.
        if (requireView().findViewById<RelativeLayout>(R.id.noData_layout1) == null) return
        mAdapter!!.notifyDataSetChanged()
        if (guideList.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.noData_layout1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noData_layout1).visibility = View.GONE
        }
    }

    /**
     * Returns true for every message without acting on it.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 104 with RESULT_OK triggers autoRefresh, which runs the refresh
            // listener and reloads page 1.
            104 ->
                when (resultCode) {
                    Activity.RESULT_OK ->
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Reloads from page 1 without the pull animation. oper 1 still calls finishRefresh when the
     * request completes.
     */
    fun update() {
        curPage = 1
        getData(1)
    }
}
