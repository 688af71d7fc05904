/*
 * Shows a paged list of completed unit checks, with a header counting the total done.
 * Pull-to-refresh resets curPage to 0 and calls getData(1); pulling up increments curPage and
 * calls getData(2). getData sends the filters to getDoneUnitCheckList off the main thread and
 * handles results on the main thread. The first page replaces unitCheckList and later pages append
 * to it, then initView refreshes the header, the adapter and the empty view. Tapping a row opens
 * UnitCheckDetailActivity with that item.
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
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.GetDoneUnitCheckListResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.unit.UnitCheckDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.vondear.rxtools.RxTextTool

import kotlinx.android.synthetic.main.fragment_task_list.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FragmentTaskDoneUnitCheck:BaseTaskListFragment() {
    /**
     * Zero-based page index; each page holds 15 rows, so the offset sent is curPage*15.
     */
    var curPage = 0
    /**
     * Set in onViewCreated, which always runs before the first getData call; initView dereferences
     * it with !!.
     */
    var mAdapter:BaseQuickAdapter<*,*>?=null
    /**
     * The adapter is given this same list instance, so it only shows changes made here after
     * notifyDataSetChanged is called.
     */
    var unitCheckList=ArrayList<SmallCheckInfo>()
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_task_list,container,false)
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Auto load-more fires the load-more listener when the list is scrolled to the bottom.
        refreshLayout1.setEnableAutoLoadmore(true)//开启自动加载功能（非必须）
        refreshLayout1.setEnableRefresh(true)
        refreshLayout1.setOnRefreshListener(object:OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout){
                // The page resets before the request so onNext sees curPage 0 and clears the old
                // rows.
                curPage=0
                getData(1)

            }
        })
        refreshLayout1.setOnLoadmoreListener(object:OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {//上拉加载更多的回调
                // The page advances before the request; onError steps it back if the request
                // fails.
                curPage++
                getData(2)
            }
        })
        mAdapter= TaskCheckListAdapter(activity, unitCheckList, mHandler)
        mAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter!!.isFirstOnly(true)
        // The first 4 items skip the load animation.
        mAdapter!!.setNotDoAnimationCount(4)
        rv_list1.setHasFixedSize(true)
        rv_list1.layoutManager = LinearLayoutManager(context)
        rv_list1.adapter=mAdapter
        mAdapter!!.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val i= Intent(context,UnitCheckDetailActivity::class.java)
                // The item is cast to Serializable to go in the Intent, so SmallCheckInfo must
                // implement it.
                i.putExtra("data",unitCheckList[position] as java.io.Serializable)
                startActivityForResult(i,1001)
            }
        })
        total_device_num1.visibility=View.VISIBLE
        // Shows a count of 0 until the first response arrives.
        RxTextTool.getBuilder("")
                .append("共完成").append("0")
                .setForegroundColor(0xFF4A8FFF.toInt())
                .append("个任务").into(total_device_num1)
        // The first load uses oper 1, so it ends with finishRefresh.
        getData(1)
        scaning.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                drawer_layout.openDrawer(Gravity.END)
            }
        })
    }

    /**
     * oper selects which spinner to stop: 1 is a refresh and any other value is a load-more.
     */
    private fun getData(oper: Int) {
        val params: MutableMap<String, String> = HashMap()
        val loginUser = GlobalVariable.getLoginUser(activity)
        val token = loginUser.access_token
        params["token"] = token
        params["type"] = 2.toString()
        // For example, curPage 3 gives skip 45 with limit 15, which covers rows 45 to 59.
        params["skip"] = (curPage*15).toString()
        params["section_ids"] = area_ids
        params["limit"] = "15"
        params["grid_ids"] = son_grid_ids
        params["overdue"] = status1
        params["only_me"] = range//	0为所有人	1为只看我自己的

        val grid = ApiProvider.getInstance().gridService
        grid!!.getDoneUnitCheckList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetDoneUnitCheckListResponse?>(activity) {
                    override fun onCompleted() {
                        // The UI is touched only while the fragment still has an activity.
                        if (activity!=null){
                            super.onCompleted()
                            if (oper==1){
                                refreshLayout1.finishRefresh()
                            }else{
                                refreshLayout1.finishLoadmore()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed load-more undoes its increment. From page 1, load-more sets
                        // curPage to 2 and requests skip 30; on failure it returns to 1, so the
                        // next pull asks for skip 30 again.
                        if (oper!=1){
                            curPage--
                        }
                        if (activity!=null){
                            super.onError(e)
                            if (oper==1){
                                refreshLayout1.finishRefresh()
                            }else{
                                refreshLayout1.finishLoadmore()
                            }
                        }
                    }

                    override fun onNext(response: GetDoneUnitCheckListResponse?) {
                        if (activity!=null){
                            super.onNext(response)
                            // Page 0 replaces the list and any later page appends to it.
                            if (curPage==0){
                                unitCheckList.clear()
                            }
                            unitCheckList.addAll(response!!.data!!.small_check_list)
                            // total is the server's overall count, not the number of rows loaded
                            // so far.
                            initView(response!!.data!!.total)
                        }
                    }
                })
    }
    fun initView(total:Int){
        RxTextTool.getBuilder("")
                .append("共完成").append(""+total.toString())
                .setForegroundColor(0xFF4A8FFF.toInt())
                .append("个任务").into(total_device_num1)
        // The view may already be gone; in that case the adapter and the empty view are left as
        // they are.
        if (noData_layout1!=null) {
            mAdapter!!.notifyDataSetChanged()
            // The empty view depends on the rows held locally, not on total.
            if (unitCheckList.size == 0) {
                noData_layout1.visibility = View.VISIBLE
            } else {
                noData_layout1.visibility = View.GONE
            }
        }
    }
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // With RESULT_OK, autoRefresh runs the refresh listener, which reloads from page 0.
            104->{
                if (resultCode== Activity.RESULT_OK){
                    refreshLayout1.autoRefresh()
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onClick(v: View?) {
        super.onClick(v)
    }
    /**
     * Reloads from the first page without the pull animation, using the same path as a refresh.
     */
    fun update(){
        curPage = 0
        getData(1)
    }
}
