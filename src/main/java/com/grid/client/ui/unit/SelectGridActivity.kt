/*
 * Lets the logged-in user pick a grid from a tree that loads level by level, and returns the
 * choice to the caller. onCreate asks for the children of the user's own grid. That first response
 * fills the root level and creates the TreeView, whose open listener calls getGrid again for the
 * expanded node. Those later responses rebuild only that node's children and expand it in the
 * existing adapter. Picking a node puts its GridNode under grid_info and finishes with RESULT_OK.
 */
package com.grid.client.ui.unit

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridInfoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.view.tree.MyNodeViewFactory

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar

import java.io.Serializable
import java.util.HashMap

import me.texy.treeview.GridNode
import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView
import me.texy.treeview.TreeViewAdapter
import me.texy.treeview.base.CheckableNodeViewBinder

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SelectGridActivity : BaseActivity(), CheckableNodeViewBinder.ClickListener {

    var gridRlv: RecyclerView? = null
    var treeView: TreeView? = null
    var root: TreeNode? = null
    /**
     * Top-level grids from the first response; replaced, not merged, when the root is loaded
     * again.
     */
    var gridNodes: MutableList<GridNode> = mutableListOf()
    override fun doSelected(treeNode: TreeNode?) {
        val intent = intent
        // The node value must be Serializable for putExtra. Reusing the starting intent means its
        // existing extras are returned as well.
        intent.putExtra("grid_info", treeNode!!.value as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(p0: View?) {

    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_grid)
        // Without a logged-in user there is no token or grid id, so the screen closes before any
        // request.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        findViewById<TitleBar>(R.id.header13).setPadding(0, getStatusHeight(this), 0, 0)

        val user = GlobalVariable.getLoginUser(this)
        val grid_id = user?.grid_id!!
        getGrid(null, grid_id)

    }

    fun getGrid(node: TreeNode?, grid_id: String) {
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(this)!!.access_token!!
        param["grid_id"] = grid_id
        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridInfoResp>(this) {
                    override fun onNext(o: GridInfoResp) {
                        super.onNext(o)
                        // A non-null node means an expansion: only its children change, using the
                        // root and gridRlv kept from the first response.
                        if (node != null) {
                            buildTree(node, o.data, root, gridRlv)
                            return
                        }
                        // Removing the old views and nodes first keeps a repeated root load from
                        // stacking a second tree.
                        gridNodes.clear()
                        findViewById<RelativeLayout>(R.id.container3).removeAllViews()
                        gridNodes = o.data
                        root = TreeNode.root()
                        buildTree(node, gridNodes, root, gridRlv)
                        val factory = MyNodeViewFactory()
                        factory.setClickListener(this@SelectGridActivity)
                        var viewFactory: MyNodeViewFactory? = factory
                        // Expanding a node loads its child grids on demand
                        treeView = TreeView(root!!, this@SelectGridActivity,
                                viewFactory, TreeView.OpenListener {
                            val grid_id = it.value.id
                            getGrid(it, grid_id)
                        })
                        // The view is kept as a RecyclerView so buildTree can reach its adapter on
                        // later expansions.
                        gridRlv = treeView!!.view as RecyclerView
                        gridRlv!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        findViewById<RelativeLayout>(R.id.container3).addView(gridRlv)
                    }
                })
    }

    /**
     * With a null parent, the grids become level-0 children of root. Otherwise the parent's
     * children are cleared and replaced one level deeper, so a level-1 node gets level-2 children,
     * and the parent is expanded. Reopening a node refetches and rebuilds its children instead of
     * appending duplicates.
     */
    fun buildTree(parentNode: TreeNode?, childrens: List<GridNode>, root: TreeNode?, gridRlv: RecyclerView?) {
        if (parentNode == null) {
            for (gridNode in childrens) {
                val treeNode = TreeNode(gridNode)
                treeNode.level = 0
                root!!.addChild(treeNode)
            }
        } else {
            parentNode.children.clear()
            for (gridNode in childrens) {
                val treeNode = TreeNode(gridNode)
                treeNode.level = parentNode.level + 1
                parentNode.addChild(treeNode)
            }
            (gridRlv!!.adapter as TreeViewAdapter).expandNode(parentNode)
        }
    }
}
