/*
 * Shows a paged, pull-to-refresh list of completed publicity tasks under a banner with their total
 * count. onViewCreated wires the refresh layout, adapter and row clicks, then asks for the first
 * page. getData sends a request built from curPage and the filter fields inherited from the base
 * fragment, and its subscriber fills publicityTaskList before initView redraws the banner, the
 * list and the empty state. curPage is the shared paging state: refresh and update reset it to 0
 * so that the next response replaces the list, and load-more advances it so that the next response
 * is appended.
 */
package com.grid.client.ui.fragment.small

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.DonePublicityTaskListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetDonePublicityTaskResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.publicity.PublicityTaskAddActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.RxTextTool

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FragmentTaskDonePublicityTask : BaseTaskListFragment() {

    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll rather
     * than replaced, and the adapter shows the changes after notifyDataSetChanged.
     */
    var publicityTaskList: MutableList<GetDonePublicityTaskResponse.DataBean.PublicityListBean>? = ArrayList()
    var mAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Zero-based page index with 15 items per page, so page 2 asks the server for skip=30.
     */
    var curPage = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_task_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks this list as the publicity type in the base class's taskType.
        taskType = TASK_TYPE_PUB

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableAutoLoadmore(true)//开启自动加载功能（非必须）
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setEnableRefresh(true)
        // Refresh goes back to page 0 so onNext clears the list before adding; op 1 makes the
        // subscriber stop the refresh indicator.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnRefreshListener {
            curPage = 0
            getData(1)
        }
        // The page is advanced before the request so that skip moves forward by 15; op 2 makes the
        // subscriber stop the load-more indicator, and onError steps the page back.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnLoadmoreListener {
            curPage++
            getData(2)
        }

        mAdapter = DonePublicityTaskListAdapter(
                activity,
                publicityTaskList,
                mHandler
        )
        mAdapter!!.openLoadAnimation(
                BaseQuickAdapter.ALPHAIN
        )
        mAdapter!!.isFirstOnly(true)
        // The first four items skip the alpha-in animation, and with isFirstOnly each item
        // animates only on its first display.
        mAdapter!!.setNotDoAnimationCount(4)

        (view!!.findViewById<RecyclerView>(R.id.rv_list1)).setHasFixedSize(true)
        (view!!.findViewById<RecyclerView>(R.id.rv_list1))
                .layoutManager = LinearLayoutManager(this@FragmentTaskDonePublicityTask.context)
        (view!!.findViewById<RecyclerView>(R.id.rv_list1))
                .adapter = mAdapter

        mAdapter!!.setOnItemClickListener { _, _, position ->
            val taskDetailActivityIntent = Intent(
                    this@FragmentTaskDonePublicityTask.context, PublicityTaskAddActivity::class.java
            )
            // The whole row bean is passed as Serializable, so the cast throws if the bean type
            // does not implement it.
            taskDetailActivityIntent.putExtra("data", publicityTaskList!![position] as Serializable)
            taskDetailActivityIntent.putExtra("creator_id", publicityTaskList!![position].creator_id)
            // The sunit_id extra is only added when it is non-null and non-empty, so the detail
            // screen receives no such extra otherwise.
            if (publicityTaskList!![position].sunit_id == null ||
                    publicityTaskList!![position].sunit_id.length == 0) {
            } else {
                taskDetailActivityIntent.putExtra("sunit_id", publicityTaskList!![position].sunit_id)
            }
            startActivityForResult(taskDetailActivityIntent, 1001)
        }
        view!!.findViewById<TextView>(R.id.total_device_num1).visibility = View.VISIBLE
        // The banner reads 0 until the first response arrives; only the number is drawn in the
        // highlight colour.
        RxTextTool.getBuilder("")
                .append("共完成")
                .append("0")
                .setForegroundColor(0xFF4A8FFF.toInt())
                .append("个宣传任务")
                .into(view!!.findViewById<TextView>(R.id.total_device_num1))

        // The first load runs with curPage still 0, so it replaces the empty list.
        getData(1)
        view!!.findViewById<ImageView>(R.id.scaning).setOnClickListener {
            this@FragmentTaskDonePublicityTask.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END)
        }
    }

    private fun getData(op: Int) {
        val object1 = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(activity)
        object1["token"] = loginUser.access_token
        // The offset comes from the page index, for example curPage 3 gives skip "45".
        object1["skip"] = (curPage * 15).toString() + ""
        object1["limit"] = "15"
        // The area, grid, overdue and only_me filters come from the base fragment and are sent as
        // they are.
        object1["section_ids"] = area_ids
        object1["grid_ids"] = son_grid_ids
        object1["overdue"] = status1
        object1["only_me"] = range
        ApiProvider.getInstance().gridService.getDonePublicityTask(object1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetDonePublicityTaskResponse>(activity) {
                    override fun onCompleted() {
                        // Every callback returns early once the fragment is detached, so the view
                        // is never touched after it is gone.
                        if (activity == null) return
                        super.onCompleted()
                        // op picks which indicator to stop: 1 for refresh, any other value for
                        // load-more.
                        if (op == 1) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity == null) return
                        super.onError(e)
                        if (op == 1) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                            // The failed page was not loaded, so the next load-more requests it again.
                            if (curPage > 0) curPage--
                        }
                    }

                    override fun onNext(response: GetDonePublicityTaskResponse?) {
                        if (activity == null) return
                        super.onNext(response)
                        // Whether to clear depends on curPage and not on op, so any request for
                        // page 0 replaces the list and later pages are appended.
                        if (curPage == 0) {
                            publicityTaskList!!.clear()
                        }
                        publicityTaskList!!.addAll(response!!.data!!.publicity_list)
                        // The banner total comes from the server, not from the number of rows
                        // loaded so far.
                        initView(response.data.total)
                    }
                })
    }

    internal fun initView(total : Int) {
        RxTextTool.getBuilder("")
                .append("共完成")
                .append("$total")
                .setForegroundColor(0xFF4A8FFF.toInt())
                .append("个宣传任务")
                .into(view!!.findViewById<TextView>(R.id.total_device_num1))

        mAdapter!!.notifyDataSetChanged()
        // The no-data layout is shown only when the list is empty after the merge.
        if (publicityTaskList!!.size == 0) {
            view!!.findViewById<RelativeLayout>(R.id.noData_layout1)
                    .visibility = View.VISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.noData_layout1)
                    .visibility = View.GONE
        }
    }

    override fun handleMessage(msg: Message): Boolean {

        // Reports every message as handled without acting on it.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            104 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // autoRefresh fires the refresh listener, which resets curPage to 0 and
                    // reloads from the first page.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Lets other code reload from the first page, like pull-to-refresh but without the refresh
     * animation.
     */
    fun update() {
        curPage = 0
        getData(1)
    }
}
