/*
 * Shows a paged list of completed facility check tasks in a pull-to-refresh RecyclerView, and
 * opens a detail screen when an item is tapped. onViewCreated wires the refresh and load-more
 * listeners, the adapter and a summary label, then requests the first page. getData builds query
 * parameters from the logged-in user's token, the page offset and the filter values area_ids,
 * son_grid_ids, status1 and range, then fetches on the IO thread. Results arrive on the main
 * thread, where onNext fills deviceCheckList and initView redraws the count text, the adapter and
 * the empty-state view. curPage is shared state that each caller sets before it calls getData.
 */
package com.grid.client.ui.fragment.small

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.adapter.TaskCheckListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.DeviceCheckDetailBean
import com.grid.client.api.response.GetDoneDeviceCheckListResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.device.DeviceCheckDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.vondear.rxtools.RxTextTool
import kotlinx.android.synthetic.main.fragment_task_list.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.Serializable
import java.util.HashMap

class FragmentTaskDoneDeviceCheck : BaseTaskListFragment() {

    /**
     * Zero-based page index that drives the skip offset. Refresh and update() reset it to 0,
     * load-more increments it, and a failed load-more decrements it.
     */
    private var curPage: Int = 0
    var mAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Handed to the adapter and changed in place by onNext; click positions index into this same
     * list.
     */
    var deviceCheckList: MutableList<DeviceCheckDetailBean>? = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_task_list, container, false)

        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout1!!.setEnableAutoLoadmore(true)
        refreshLayout1!!.setEnableRefresh(true)

        // 1 = refresh, 2 = load more
        refreshLayout1!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout?) {
                // Restarting at page 0 makes onNext clear the old rows before adding the new ones.
                curPage = 0
                getData(1)
            }
        })
        refreshLayout1!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(it: RefreshLayout?) {
                // Incremented before the request is sent; onError rolls it back if the load fails.
                curPage++
                getData(2)
            }
        })

        //加载视图
        mAdapter = TaskCheckListAdapter(
            activity,
            deviceCheckList,
            mHandler
        )

        mAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter!!.isFirstOnly(true)
        mAdapter!!.setNotDoAnimationCount(4)
        rv_list1!!.setHasFixedSize(true)
        rv_list1!!.setLayoutManager(LinearLayoutManager(context))
        rv_list1!!.setAdapter(mAdapter)
//添加事件触发
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(context, DeviceCheckDetailActivity::class.java)
                // The tapped row's bean is passed under the key "data", cast to Serializable so
                // the putExtra overload can take it.
                intent.putExtra("data", deviceCheckList!!.get(position) as Serializable)
                startActivityForResult(intent, 1001)
            }
        })

//初始化数据
        total_device_num1!!.setVisibility(View.VISIBLE)
        // Shows a count of 0 until the first response reaches initView.
        RxTextTool.getBuilder("")
            .append("共完成")
            .append("" + 0)
            .setForegroundColor(0xFF4A8FFF.toInt())
            .append("个消防设施检查任务")
            .into(total_device_num1)

        // The first load uses oper 1, so it ends by finishing a refresh.
        getData(1)

        scaning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                drawer_layout.openDrawer(Gravity.END)
            }
        })
    }

    private fun getData(oper: Int) {
        val params = HashMap<String, String>()
        val user = GlobalVariable.getLoginUser(activity)
        val token = user!!.access_token
        params.put("token", token)
        // Page size is 15, so curPage 3 sends skip "45" with limit "15".
        params.put("skip", "" + curPage * 15)
        params.put("limit", "15")
        params.put("section_ids", area_ids)
        params.put("grid_ids", son_grid_ids)
        params.put("overdue", status1)
        params.put("only_me", range)

        ApiProvider.getInstance().gridService
            .getDoneDeviceCheckList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<GetDoneDeviceCheckListResponse>(activity) {
                override fun onCompleted() {
                    // Callbacks can arrive after the fragment is detached; all UI work is skipped
                    // then, including the super call.
                    if (getActivity() != null) {
                        super.onCompleted()
                        // oper picks which indicator to stop: 1 stops refresh, any other value
                        // stops load-more.
                        if (oper == 1) {
                            refreshLayout1!!.finishRefresh()
                        } else {
                            refreshLayout1!!.finishLoadmore()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (getActivity() != null) {
                        super.onError(e)
                        if (oper == 1) {
                            refreshLayout1!!.finishRefresh()
                        } else {
                            // Rolls the page back so the next load-more asks for the same page
                            // again.
                            curPage--
                            refreshLayout1!!.finishLoadmore()
                        }
                    }
                }

                override fun onNext(response: GetDoneDeviceCheckListResponse?) {
                    if (getActivity() != null) {
                        super.onNext(response)
                        // Page 0 replaces the list contents; later pages are appended to it.
                        if (curPage == 0) {
                            deviceCheckList!!.clear()
                        }
                        deviceCheckList!!.addAll(response!!.getData()!!.facility_check_list)
                        initView(response.getData().total)
                    }
                }
            })
    }

    /**
     * total is the server-reported count, not the list size. With 40 done tasks and one page
     * loaded, the label reads 40 while the list holds 15 rows.
     */
    internal fun initView(total: Int) {
        RxTextTool.getBuilder("")
            .append("共完成")
            .append("" + total)
            .setForegroundColor(0xFF4A8FFF.toInt())
            .append("个消防设施检查任务")
            .into(total_device_num1)

        mAdapter!!.notifyDataSetChanged()
        // The empty-state layout appears only when the list has no rows after this update.
        if (deviceCheckList!!.size == 0) {
            noData_layout1!!.setVisibility(View.VISIBLE)
        } else {
            noData_layout1!!.setVisibility(View.GONE)
        }
    }

    /**
     * Claims every message without acting on it.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 104 with RESULT_OK triggers autoRefresh; any other code, including the
        // 1001 used for the detail screen, is ignored here.
        when (requestCode) {
            104 -> if (resultCode == Activity.RESULT_OK) {
                refreshLayout1!!.autoRefresh()
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Reloads from the first page without showing the pull animation; because oper is 1,
     * finishRefresh is still called when the request completes.
     */
    fun update() {
        curPage = 0
        getData(1)
    }
}
