/*
 * Shows a paged list of tasks for the logged-in user's grid, fetched from the grid service with a
 * fixed task type, under a title set to the grid name. Pull-to-refresh resets paging and replaces
 * the list, while load-more advances one page and appends to it. Both paths share the skip counter
 * and data_resource, which network callbacks fill before fillData hands them to a lazily created
 * adapter. The fragment listens on the event bus between onCreateView and onDestroyView, and a
 * RefreshBean event starts the same refresh.
 */
package com.grid.client.ui.fragment

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.grid.client.R
import com.grid.client.adapter.TodoTaskListAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.TodoNormalTaskBean
import com.grid.client.api.response.GetNormalTaskResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import framework.hz.salmon.base.BaseFragment
import framework.hz.salmon.view.RecycleViewDivider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PoliceFragment : BaseFragment() {


    /**
     * Backing list shared with the adapter: a refresh result clears it first, a load-more result
     * is appended.
     */
    var data_resource = arrayListOf<TodoNormalTaskBean>()
    var adapter: TodoTaskListAdapter? = null
    var taskType: Int? = 2
    /**
     * Page index, not an item offset; the request multiplies it by 20, so skip 2 means offset 40.
     */
    var skip: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_police, container, false)
        // Pairs with the unregister in onDestroyView, so handleEvent, which dereferences view!!,
        // only runs while the view exists.
        EventManager.register(this)
        return view
    }

    override fun onDestroyView() {
        EventManager.unregister(this)
        super.onDestroyView()
    }

    override fun handleMessage(message: Message): Boolean {
        return false
    }

    override fun onClick(view: View) {

    }


    //事件总线接收回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(messageEvent: RefreshBean) {
        // autoRefresh fires the refresh listener set in initView, which resets skip and fetches
        // the first page.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs here because it reads views through view!!, which must already be
        // inflated.
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.common_title).text =
            GlobalVariable.getLoginUser(context).auth_info.grid_info.grid_name
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnRefreshListener {
            // Resetting before the fetch makes the request start at offset 0, and getTask(1) then
            // replaces the list.
            skip = 0
            getTask(1)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).setOnLoadmoreListener {
            // Incremented before the request; onError rolls it back if the page fails.
            skip++
            getTask(2)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()

    }

    /**
     * i chooses the mode: 1 means refresh (clear the list, finish the refresh indicator), any
     * other value means load-more (append, finish the load-more indicator).
     */
    private fun getTask(i: Int) {
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(activity).access_token
        params["task_type"] = taskType.toString()
        // Offset is page times page size, for example skip 3 gives offset 60 with limit 20.
        params["skip"] = (skip * 20).toString()
        params["limit"] = "20"
        ApiProvider.getInstance().gridService.getNormalTask(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<GetNormalTaskResponse>(activity) {
                override fun onCompleted() {
                    super.onCompleted()
                    dismissProgressDialog()
                    if (i == 1) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                    } else {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the load-more increment so skip keeps pointing at the last page that
                    // loaded, and the next load-more asks for the failed page again.
                    if (i != 1) skip--
                    if (i == 1) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishRefresh()
                    } else {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).finishLoadmore()
                    }
                    dismissProgressDialog()
                }

                override fun onNext(t: GetNormalTaskResponse) {
                    super.onNext(t)
                    // Clearing only on refresh means a load-more page is added after the rows
                    // already shown.
                    if (i == 1) {
                        data_resource.clear()
                    }
                    data_resource.addAll(t.data.his_uncomp_tasks)
                    fillData()
                }
            })
    }

    /**
     * The first call creates the adapter over data_resource and configures the RecyclerView once;
     * later calls skip that setup.
     */
    fun fillData() {
        if (adapter == null) {
            adapter = TodoTaskListAdapter(activity, R.layout.layout_home_data_item, data_resource, true)
            adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            adapter!!.isFirstOnly(false)

            adapter!!.setNotDoAnimationCount(4)
            view!!.findViewById<RecyclerView>(R.id.data_list).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.data_list).addItemDecoration(
                RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, 0xFFF2F2F2.toInt()))
            view!!.findViewById<RecyclerView>(R.id.data_list).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.data_list).isNestedScrollingEnabled = false
            view!!.findViewById<RecyclerView>(R.id.data_list).adapter = adapter
            view!!.findViewById<RecyclerView>(R.id.data_list).addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {

                }
            })

        } else {
            // Passes the same list instance that getTask just changed, so the adapter shows its
            // current contents.
            adapter!!.setNewData(data_resource)

        }
    }
}
