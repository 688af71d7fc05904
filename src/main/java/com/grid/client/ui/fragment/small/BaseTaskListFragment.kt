/*
 * Builds the filter drawer shared by task-list screens: two chip grids for range and status, a
 * start/end date pair, and a grid tree that loads lazily. setSelector fills the chip lists
 * according to taskType, so taskType has to be set before onActivityCreated runs; at its default
 * of -1 the non-guide lists are used. The confirm button turns the current selections into
 * comma-separated strings in the protected fields and calls autoRefresh on refreshLayout1, while
 * reset only clears the widgets. getGrid and buildTree work together: a null node rebuilds the
 * whole tree, and opening a tree node fetches its children and splices them in.
 */
package com.grid.client.ui.fragment.small

import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.grid.client.R
import com.grid.client.adapter.SelectAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridInfoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.SelectBean
import com.grid.client.view.tree.MyNodeViewFactory
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import framework.hz.salmon.base.BaseFragment
import framework.hz.salmon.view.searchbox.utils.KeyBoardUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import me.texy.treeview.GridNode
import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView
import me.texy.treeview.TreeViewAdapter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseTaskListFragment : BaseFragment() {

    private var rangeAdapter: SelectAdapter? = null
    private var statusAdapter: SelectAdapter? = null
    /**
     * Recreated on every root load and null until the first root fetch succeeds, which is why
     * reset and getSelectedNodes allow null.
     */
    internal var treeView: TreeView? = null
    private var areaTreeView: TreeView? = null
    internal var root: TreeNode? = null
    private var areaRoot: TreeNode? = null
    internal var gridRlv: RecyclerView? = null
    private var areaRlv: RecyclerView? = null
    /**
     * Filled by setSelector, which appends without clearing, so a second call would list every
     * option twice.
     */
    protected val status = ArrayList<SelectBean>()
    protected val ranges = ArrayList<SelectBean>()

    /**
     * These fields are written only by the date callbacks, reset and doSelect; reset empties the
     * two times but leaves the others until the next confirm.
     */
    protected var mStartTime = ""
    protected var mEndTime = ""
    protected var son_grid_ids = ""
    protected var area_ids = ""
    protected var status1 = ""
    protected var range = ""
    /**
     * Compared against the companion constants.
     */
    protected var taskType = -1
    private val areaNodes = ArrayList<GridNode>()


    /**
     * The layout must contain every id this class looks up, including drawer_layout,
     * refreshLayout1 and container.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_task_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the listeners are attached; it needs view to be non-null, which holds once
        // onCreateView has returned the inflated layout.
        setSelector()
        view!!.findViewById<View>(R.id.btn_reset).setOnClickListener(this)
        view!!.findViewById<View>(R.id.btn_sure).setOnClickListener(this)
        view!!.findViewById<View>(R.id.et_start_time).setOnClickListener(this)
        view!!.findViewById<View>(R.id.et_end_time).setOnClickListener(this)
    }


    protected fun setSelector() {
        if (taskType == TASK_TYPE_GUIDE) {
            (view!!.findViewById<View>(R.id.type_title) as TextView).text = "指导类型"
            ranges.add(SelectBean("民警任务", 1))
            ranges.add(SelectBean("监督员任务", 2))
            view!!.findViewById<LinearLayout>(R.id.ll_time).visibility= View.VISIBLE
            // For a logged-in user whose user_role is 9, the range title and list are hidden, but
            // the list is still filled and wired below.
            if (GlobalVariable.getLoginUser(activity).user_role == 9) {
                view!!.findViewById<TextView>(R.id.type_title).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.rlv_range).visibility = View.GONE
            }
        } else {
            ranges.add(SelectBean("全部", 0))
            ranges.add(SelectBean("本级完成", 1))
        }


        view!!.findViewById<RecyclerView>(R.id.rlv_range).run {
            layoutManager = GridLayoutManager(this@BaseTaskListFragment.context, 3)
            rangeAdapter = SelectAdapter(ranges, activity)
            // Selection state lives in the adapter's selectManager, and doSelect reads it back
            // from there.
            rangeAdapter!!.setItemClickCallback { position, item, view ->
                rangeAdapter!!.selectManager.performClick(position)
            }
            adapter = rangeAdapter
        }

        // doSelect sends the second constructor argument, not the position, so in guide mode the
        // first chip yields 2.
        if (taskType == TASK_TYPE_GUIDE) {
            status.add(SelectBean("待完成", 2))
            status.add(SelectBean("已完成", 1))
        } else {
            status.add(SelectBean("按期完成", 1))
            status.add(SelectBean("逾期完成", 2))
        }
        view!!.findViewById<RecyclerView>(R.id.rlv_status).run {
            layoutManager = GridLayoutManager(this@BaseTaskListFragment.context, 3)
            statusAdapter = SelectAdapter(status, activity)
            statusAdapter!!.setItemClickCallback { position, item, view ->
                statusAdapter!!.selectManager.performClick(position)
            }
            adapter = statusAdapter
        }
        // && binds tighter than ||. For example, PUB with role 5 returns and METTING with role 4
        // returns, but PUB with role 4 goes on. An early return means no tree is built, so
        // son_grid_ids comes out empty.
        if (taskType == TASK_TYPE_PUB && GlobalVariable.getLoginUser(activity)
                        .user_role > 4 || taskType == TASK_TYPE_METTING && GlobalVariable.getLoginUser(
                        activity
                )
                        .user_role > 3
        ) {
            return
        }
        // Guide mode never loads the grid tree.
        if (taskType != TASK_TYPE_GUIDE)
            getGrid(null, GlobalVariable.getLoginUser(context).grid_id)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_reset -> {
                // Reset does not refresh the list; the cleared filters apply only after the next
                // confirm.
                rangeAdapter!!.selectManager.clearSelected()
                statusAdapter!!.selectManager.clearSelected()
                treeView?.deselectAll()
                areaTreeView?.deselectAll()
                mStartTime = ""
                view!!.findViewById<TextView>(R.id.et_start_time).text = mStartTime
                mEndTime = ""
                view!!.findViewById<TextView>(R.id.et_end_time).text = mEndTime
            }
            R.id.btn_sure -> {
                // doSelect runs first, so the refresh starts with the new values before the drawer
                // closes.
                doSelect()
                if (view!!.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END)) {
                    view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                }
            }
            R.id.et_start_time -> {

                KeyBoardUtils.hideKeyboard(activity)
                // The date is stored as yyyy-MM-dd, and nothing checks that the start date falls
                // on or before the end date.
                val dialog = TimePickerDialog.Builder()
                        .setTitleStringId("会议开始时间")
                        .setType(Type.YEAR_MONTH_DAY)
                        .setCallBack(OnDateSetListener { timePickerDialog, millseconds ->
                            mStartTime = getTimeStr(millseconds)
                            view!!.findViewById<TextView>(R.id.et_start_time).text = mStartTime
                        })
                        .build()
                // Both pickers share this tag.
                dialog.show(activity!!.supportFragmentManager, "timepicker_dlg")
            }
            R.id.et_end_time -> {
                KeyBoardUtils.hideKeyboard(activity)
                val dialog = TimePickerDialog.Builder()
                        .setTitleStringId("会议结束时间")
                        .setType(Type.YEAR_MONTH_DAY)
                        .setCallBack(OnDateSetListener { timePickerDialog, millseconds ->
                            mEndTime = getTimeStr(millseconds)
                            view!!.findViewById<TextView>(R.id.et_end_time).text = mEndTime
                        })
                        .build()
                dialog.show(activity!!.supportFragmentManager, "timepicker_dlg")
            }
        }
    }

    /**
     * Uses the default time zone; in a UTC zone, 0 ms gives "1970-01-01".
     */
    private fun getTimeStr(millseconds: Long): String {
        val time = Date(millseconds)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(time)
    }


    /**
     * Joins values with commas, so selected values 1 and 2 give "1,2" and no selection gives an
     * empty string.
     */
    private fun doSelect() {
        // This local shadows the ranges field and holds only the selected items.
        val ranges = rangeAdapter!!.selectManager.selectedItems
        val rangesBuf = StringBuffer()
        for (item in ranges) {
            if (rangesBuf.toString().isEmpty()) {
                rangesBuf.append(item.value)
            } else {
                rangesBuf.append(",").append(item.value)
            }
        }
        val statuss = statusAdapter!!.selectManager.selectedItems
        val statusBuf = StringBuffer()
        for (item in statuss) {
            if (statusBuf.toString().isEmpty()) {
                statusBuf.append(item.value)
            } else {
                statusBuf.append(",").append(item.value)
            }
        }
        range = rangesBuf.toString()
        status1 = statusBuf.toString()
        son_grid_ids = getSelectedNodes(treeView)
        area_ids = getSelectedNodes(areaTreeView)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout1).autoRefresh()
    }

    /**
     * Only nodes with no loaded children are listed. A parent that was never expanded counts as a
     * leaf, while an expanded parent is skipped even if selected. Returns an empty string for a
     * null tree or no selection.
     */
    private fun getSelectedNodes(treeView: TreeView?): String {
        val sonIdBuf = StringBuilder()
        if (treeView == null)
            return ""
        val selectedNodes = treeView.selectedNodes
        for (gridNode in selectedNodes) {
            if (gridNode.children.size <= 0) {
                if (sonIdBuf.toString().isEmpty()) {
                    sonIdBuf.append(gridNode.value.id)
                } else {
                    sonIdBuf.append(",").append(gridNode.value.id)
                }
            }
        }
        return sonIdBuf.toString()
    }

    /**
     * With a null node, the whole tree is replaced. With a node, that node's children are
     * refetched for grid_id and replace its current ones.
     */
    internal fun getGrid(node: TreeNode?, grid_id: String) {
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(context).access_token
        param["grid_id"] = grid_id
        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridInfoResp>(context) {
                    override fun onNext(o: GridInfoResp) {
                        // A detached fragment drops the response.
                        if (activity == null) return
                        super.onNext(o)
                        if (view!!.findViewById<RelativeLayout>(R.id.container) == null) {//网格
                            return
                        }
                        if (node != null) {
                            // Reuses the current root and gridRlv, so a child load must follow a
                            // root load.
                            buildTree(node, o.data!!, root, gridRlv)
                        } else {
                            gridNodes.clear()
                            view!!.findViewById<RelativeLayout>(R.id.container).removeAllViews()
                            gridNodes = o.data!!
                            if (gridNodes!!.size > 0) {
                                view!!.findViewById<TextView>(R.id.tv_grid).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<TextView>(R.id.tv_grid).visibility = View.GONE
                            }
                            // A fresh root discards the previous tree together with its selection.
                            root = TreeNode.root()
                            buildTree(node, gridNodes, root, gridRlv)
                            treeView = TreeView(root!!, context, MyNodeViewFactory(), object : TreeView.OpenListener {
                                // Each open triggers a new request with the node's own id, so
                                // children reload on every expand.
                                override fun getChild(treeNode: TreeNode) {
                                    getGrid(treeNode, treeNode.value.id)
                                }
                            })
                            // The adapter on this RecyclerView is cast to TreeViewAdapter later in
                            // buildTree.
                            gridRlv = treeView!!.view as RecyclerView
                            gridRlv!!.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            view!!.findViewById<RelativeLayout>(R.id.container).addView(gridRlv)
                        }
                    }
                })
    }


    internal var gridNodes: MutableList<GridNode> =ArrayList()

    /**
     * For PUB, a grid_level of 5 is rewritten to 6; for METTING, 4 becomes 6. The GridNode objects
     * are changed in place. Top-level nodes get level 0, and children get their parent's level
     * plus one.
     */
    internal fun buildTree(parentNode: TreeNode?, childrens: List<GridNode>, root: TreeNode?, gridRlv: RecyclerView?) {
        if (parentNode == null) {
            for (gridNode in childrens) {
                val node = TreeNode(gridNode)
                if (taskType == TASK_TYPE_PUB) {
                    // The TreeNode above wraps the same GridNode object, so the rewrite still
                    // shows in it.
                    if (gridNode.grid_level == 5) gridNode.grid_level = 6
                } else if (taskType == TASK_TYPE_METTING && gridNode.grid_level == 4) gridNode.grid_level = 6
                node.level = 0
                root!!.addChild(node)
            }
        } else {
            // Clearing first makes a repeated expand replace the children instead of adding
            // duplicates.
            parentNode.children.clear()
            for (gridNode in childrens) {
                if (taskType == TASK_TYPE_PUB) {
                    if (gridNode.grid_level == 5) gridNode.grid_level = 6
                } else if (taskType == TASK_TYPE_METTING && gridNode.grid_level == 4) gridNode.grid_level = 6
                val node = TreeNode(gridNode)
                node.level = parentNode.level + 1
                parentNode.addChild(node)
            }
            // Throws if gridRlv is null or its adapter is not a TreeViewAdapter.
            val adapter = gridRlv!!.adapter as TreeViewAdapter
            adapter.expandNode(parentNode)
        }
    }

    companion object {
        val TASK_TYPE_PUB = 0
        val TASK_TYPE_METTING = 1
        val TASK_TYPE_GUIDE = 2
    }


}
