/*
 * Shows a paged, pull-to-refresh list of finished work-meeting tasks, fetched 15 at a time with
 * the filter fields inherited from BaseTaskListFragment. A refresh resets curPage to 0 and calls
 * getData(1), and load-more bumps curPage and calls getData(2). onNext appends each page to
 * meetingTaskList, clearing it first when curPage is 0, then initView redraws the count header,
 * the adapter and the empty-state view. The oper argument only decides which refresh indicator
 * onCompleted or onError closes. Tapping a row opens MeetingTaskAddActivity for that task.
 */
package com.grid.client.ui.fragment.middle

import android.app.Activity
import android.content.Context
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
import com.vondear.rxtools.RxTextTool

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FragmentTaskDoneWorkMeetingTask : BaseTaskListFragment(){
    var mAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Backing data for mAdapter. onNext fills this same list in place instead of replacing the
     * reference, and initView then calls notifyDataSetChanged.
     */
    var meetingTaskList: MutableList<GetDoneMeetingTaskResponse.DataBean.MeetingListBean>? = arrayListOf()
    /**
     * Zero-based page index; getData turns it into the skip offset, so page 2 gives skip 30.
     */
    var curPage = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_task_list, container, false)
        return v
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        taskType = BaseTaskListFragment.TASK_TYPE_METTING

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableAutoLoadmore(true)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableRefresh(true)
        // Refresh starts over from page 0, so onNext clears the old rows before adding the new
        // ones.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnRefreshListener {
            curPage = 0
            getData(1)
        }
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnLoadmoreListener {
            // Incremented before the request; onError rolls it back if this page fails, so the
            // next load-more asks for the same page again.
            curPage++
            getData(2)
        }
        mAdapter = DoneMeetingTaskListAdapter(requireActivity(),meetingTaskList,mHandler)
        mAdapter!!.openLoadAnimation(1)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)
        view.findViewById<RecyclerView>(R.id.rv_list1).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rv_list1).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_list1).adapter = mAdapter
        // The position indexes meetingTaskList directly, which works because the adapter shows
        // that list row for row.
        mAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val intent = MeetingTaskAddActivity.getCallingIntent(context!!,null,meetingTaskList!![position])
            intent.putExtra("creator_id",meetingTaskList!![position].creator_id)
            intent.putExtra("if_work_meeting",true)
            startActivityForResult(intent,1001)
        }
        view.findViewById<TextView>(R.id.total_device_num1).visibility = View.VISIBLE
        // Header shows a count of 0 until the first response reaches initView.
        RxTextTool.getBuilder("")
            .append("共完成")
            .append("0")
            .setForegroundColor(0xff4a8fff.toInt())
            .append("个工作例会任务")
            .into(view.findViewById<TextView>(R.id.total_device_num1))

        // Runs only after the adapter is attached, so the first onNext has a view to notify.
        getData(1)
        view.findViewById<ImageView>(R.id.scaning).setOnClickListener {
            getView()!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        }
    }

    private fun getData(oper:Int) {
        var params = java.util.HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(activity as Context).access_token
        // The offset is computed from curPage at call time, not from oper.
        params["skip"] = (curPage * 15).toString() + ""
        params["limit"] = "15"

        params["section_ids"] = area_ids
        params["grid_ids"] = son_grid_ids
        params["overdue"] = status1
        params["only_me"] = range
        ApiProvider.getInstance().gridService.getDoneWorkMeetingTask(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetDoneMeetingTaskResponse>(activity as Context) {
                    // The activity check keeps callbacks that arrive after the fragment detaches
                    // from touching its view.
                    override fun onCompleted() {
                        if (activity!=null) {
                            super.onCompleted()
                            // oper 1 means a refresh or first load; any other value is treated as
                            // a load-more.
                            if (oper == 1) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Runs before the activity check, so the page rollback happens even when
                        // the fragment is detached.
                        if (oper != 1) {
                            curPage--
                        }
                        if (activity!=null) {

                            super.onError(e)
                            if (oper == 1) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                            }
                        }
                    }

                    override fun onNext(response: GetDoneMeetingTaskResponse?) {
                        if (activity!=null) {
                            super.onNext(response)
                            // The test uses curPage, not oper: a refresh or update() replaces the
                            // rows, and a load-more appends to them.
                            if (curPage == 0) {
                                meetingTaskList!!.clear()
                            }
                            // The list is only ever cleared or appended to, so the total passed on
                            // is the server's count, not the list size.
                            meetingTaskList!!.addAll(response!!.data!!.meeting_list)
                            initView(response.data.total)
                        }
                    }
                })
    }


    /**
     * The server's total is drawn in the highlight color between the two fixed text pieces, and
     * the empty-state layout is shown only when no rows are loaded.
     */
    fun initView(total:Int) {
        RxTextTool.getBuilder("")
            .append("共完成")
            .append(total.toString() + "")
            .setForegroundColor(0xff4a8fff.toInt())
            .append("个工作例会任务")
            .into(view!!.findViewById<TextView>(R.id.total_device_num1))
        mAdapter!!.notifyDataSetChanged()
        if (meetingTaskList!!.size==0) {
            view!!.findViewById<RelativeLayout>(R.id.noData_layout1).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.noData_layout1).visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Reports every message from mHandler, which the adapter also receives, as handled without
     * acting on it.
     */
    override fun handleMessage(msg: Message): Boolean {

        return true
    }

    /**
     * Only request code 104 with RESULT_OK triggers a refresh; every other result, including 1001,
     * goes only to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            104 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // autoRefresh runs the refresh listener, which resets curPage and reloads page
                    // 0.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reloads page 0 without showing the pull-to-refresh indicator. onCompleted still calls
     * finishRefresh because oper is 1.
     */
    fun update() {
        curPage = 0
        getData(1)
    }
}
