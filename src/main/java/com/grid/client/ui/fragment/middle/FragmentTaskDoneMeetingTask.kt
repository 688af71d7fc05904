/*
 * Shows a paged, pull-to-refresh list of completed meeting tasks from the grid service, with a
 * total-count banner and an empty-state layout. onViewCreated wires the refresh layout, the
 * adapter and the drawer button, then loads the first page. The refresh and load-more listeners
 * set curPage and call getData, whose subscriber fills meetingTaskList and calls initView to
 * redraw. curPage is shared state: onNext clears the list only when it is 0, and a failed
 * load-more steps it back. The filter values sent with each request come from the base class.
 */
package com.grid.client.ui.fragment.middle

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
import com.grid.client.R
import com.grid.client.adapter.DoneMeetingTaskListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetDoneMeetingTaskResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.fragment.small.BaseTaskListFragment
import com.grid.client.ui.meeting.MeetingTaskAddActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.vondear.rxtools.RxTextTool

import java.util.ArrayList
import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FragmentTaskDoneMeetingTask : BaseTaskListFragment() {
    var mAdapter: BaseQuickAdapter<*, *>? = null

    /**
     * The same list instance is handed to the adapter in onViewCreated. onNext changes it in place
     * with clear and addAll, and initView then calls notifyDataSetChanged.
     */
    var meetingTaskList: MutableList<GetDoneMeetingTaskResponse.DataBean.MeetingListBean>? = ArrayList()

    /**
     * Zero-based page index with 15 rows per page. getData sends skip = curPage * 15, so page 2
     * requests skip 30.
     */
    private var curPage = 0


    /**
     * Consumes any message posted to mHandler, which the adapter receives, without acting on it.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_task_list, container, false)

        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        taskType = TASK_TYPE_METTING

        //初始化

        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.setEnableAutoLoadmore(true)//开启自动加载功能（非必须）
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.setEnableRefresh(true)
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refresh: RefreshLayout) {
                // Resetting to page 0 makes onNext clear the list before adding rows. oper 1 tells
                // the subscriber to finish the refresh indicator rather than the load-more one.
                curPage = 0
                getData(1)
            }
        })

        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refresh: RefreshLayout) {
                // Advanced before the request so that getData computes the next skip. onError
                // undoes this if the page fails.
                curPage++
                getData(2)
            }
        })



        //适配器
        mAdapter = DoneMeetingTaskListAdapter(activity, this.meetingTaskList, mHandler)
        mAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)
        getView()!!.findViewById<RecyclerView>(R.id.rv_list1)!!.setHasFixedSize(true)
        getView()!!.findViewById<RecyclerView>(R.id.rv_list1)!!.setLayoutManager(LinearLayoutManager(context))
        getView()!!.findViewById<RecyclerView>(R.id.rv_list1)!!.setAdapter(mAdapter)
        //条目点击
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //                查看已完成的联席会议详情
                val intent: Intent = MeetingTaskAddActivity.getCallingIntent(context, null, this@FragmentTaskDoneMeetingTask.meetingTaskList!!.get(position))
                intent.putExtra("creator_id", this@FragmentTaskDoneMeetingTask.meetingTaskList!!.get(position).getCreator_id())
                startActivityForResult(intent, 1001)
            }
        })


        getView()!!.findViewById<TextView>(R.id.total_device_num1)!!.setVisibility(View.VISIBLE)
        // The banner shows 0 until the first response arrives; initView rebuilds it with the
        // server's total.
        val ssBuilder = RxTextTool.getBuilder("")
                .append("共完成")
                .append("0")
                .setForegroundColor(-0xb57001)
                .append("个消防联席会议任务")
        ssBuilder
                .into(getView()!!.findViewById<TextView>(R.id.total_device_num1))



        // Initial load. curPage is still 0 here, so the first response replaces the list.
        getData(1)


        val scaning = getView()!!.findViewById<ImageView>(R.id.scaning)
        scaning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the DrawerLayout from the end edge.
                val rightDrawerLayout = getView()!!.findViewById<DrawerLayout>(R.id.drawer_layout)
                rightDrawerLayout.openDrawer(Gravity.END)
            }
        })

    }

    /**
     * oper chooses which indicator to stop: 1 stops the refresh, and any other value stops the
     * load-more.
     */
    private fun getData(oper: Int) {
        val params = HashMap<String, String>()
        val user = GlobalVariable.getLoginUser(activity)
        val token = user.access_token
        params["token"] = token
        params["skip"] = "" + (curPage * 15)
        params["limit"] = "15"
        params["section_ids"] = area_ids
        params["grid_ids"] = son_grid_ids
        params["overdue"] = status1
        params["only_me"] = range
        ApiProvider.getInstance().gridService.getDoneMeetingTask(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetDoneMeetingTaskResponse?>(activity) {

                    override fun onCompleted() {
                        // The callback can arrive after the fragment has detached, when the view
                        // lookups below would fail on null. This guard and the matching guards in
                        // the other callbacks skip all work in that case.
                        if (activity == null) {
                            return
                        }
                        super.onCompleted()
                        if (oper == 1) {
                            getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.finishRefresh()
                        } else {
                            getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.finishLoadmore()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity == null) {
                            return
                        }
                        super.onError(e)
                        if (oper == 1) {
                            getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.finishRefresh()
                        } else {
                            // Stepping back means the next load-more asks for the same page again
                            // instead of skipping it.
                            curPage--
                            getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.finishLoadmore()
                        }
                    }

                    override fun onNext(response: GetDoneMeetingTaskResponse?) {  // 返回成功
                        if (activity == null) {
                            return
                        }
                        super.onNext(response)

                        // This is decided by curPage, not oper. A page-0 response replaces the
                        // list, and any later page is appended.
                        if (curPage == 0) {
                            meetingTaskList!!.clear()
                        }



                        meetingTaskList!!.addAll(response!!.data!!.meeting_list)


                        // total is the count reported by the server, not the number of rows loaded
                        // so far.
                        initView(response.data.total)

                    }
                })


    }

    private fun initView(total: Int) {
        val ssBuilder = RxTextTool.getBuilder("")
                .append("共完成")
                .append("" + total)
                .setForegroundColor(-0xb57001)
                .append("个消防联席会议任务")
        ssBuilder
                .into(getView()!!.findViewById<TextView>(R.id.total_device_num1))

        mAdapter!!.notifyDataSetChanged()
        // The empty-state layout shows only when no rows are loaded at all.
        if (meetingTaskList!!.size === 0) {
            getView()!!.findViewById<RelativeLayout>(R.id.noData_layout1)!!.setVisibility(View.VISIBLE)
        } else {
            getView()!!.findViewById<RelativeLayout>(R.id.noData_layout1)!!.setVisibility(View.GONE)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // Only request code 104 with RESULT_OK starts an automatic refresh. The code 1001 used
            // for item clicks reaches only the superclass call.
            104 -> if (resultCode == Activity.RESULT_OK) {
                getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1)!!.autoRefresh()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    fun update() {
        // Same reload as a pull-to-refresh but without the pull gesture. onCompleted still calls
        // finishRefresh because oper is 1.
        curPage = 0
        getData(1)
    }
}
