/*
 * Lets the user pick a grid from a tree whose levels are fetched from the grid service only when a
 * node is opened. onCreate requests the children of the logged-in user's grid. That first
 * response, with a null node, builds a new root, TreeView and RecyclerView inside container3.
 * Opening a node calls getGrid again with that node, and its response replaces the node's children
 * and expands it through the stored RecyclerView's adapter. Selecting a node returns its grid
 * object to the caller and closes the screen.
 */
package com.grid.client.ui.firehouse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.grid.client.R
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridInfoResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.view.tree.MyNodeViewFactory

import framework.hz.salmon.base.BaseActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_select_grid.*

import me.texy.treeview.GridNode
import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView
import me.texy.treeview.TreeViewAdapter
import me.texy.treeview.base.CheckableNodeViewBinder

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SelectMidGridActivity : BaseActivity(), CheckableNodeViewBinder.ClickListener {
    override fun onClick(v: View?) {

    }
    var root:TreeNode? = null
    var gridNodes:MutableList<GridNode> = ArrayList<GridNode>()
    internal var treeView:TreeView? = null;
    var gridRlv:RecyclerView? = null
    /**
     * Puts the chosen node's grid object into the launching intent under "grid_info", returns it
     * with RESULT_OK, then finishes.
     */
    override fun doSelected(treeNode: TreeNode?) {
        var intent : Intent = getIntent();
        intent.putExtra("grid_info", treeNode!!.getValue() as Serializable);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_grid)
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }

        header13.setPadding(0, BaseActivity.getStatusHeight(this), 0,0);
        // The tree starts from the user's own grid, so that grid's direct children become the
        // top-level nodes.
        var grid_id:String = GlobalVariable.getLoginUser(this).grid_id
        getGrid(null, grid_id)


    }
    fun getGrid(node:TreeNode?,grid_id:String) {
        val param: MutableMap<String, String> = HashMap()

        val access_token = GlobalVariable.getLoginUser(this).access_token
        param.put("token", access_token)
        param.put("grid_id", grid_id)

        ApiProvider.getInstance().gridService.appFindSonGrid(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseSubscriber<GridInfoResp>(this) {
                    override fun onNext(o: GridInfoResp) {
                        super.onNext(o)
                        // A non-null node means this response answers an open request for that
                        // node, and null means the initial load.
                        if(node != null){

                            buildTree(node,o.data,root,gridRlv)
                        }else{
                            // The initial load rebuilds everything: the old nodes and views are
                            // dropped before a new root and TreeView are created.
                            gridNodes.clear()
                            container3.removeAllViews()
                            gridNodes = o.data
                            root = TreeNode.root()

                            buildTree(node,gridNodes,root,gridRlv);//构建树形

                            var myNodeViewFactory = MyNodeViewFactory();
                            myNodeViewFactory.setClickListener(this@SelectMidGridActivity);
                            treeView = TreeView(root!!, this@SelectMidGridActivity, myNodeViewFactory,object : TreeView.OpenListener {
                                override fun getChild(treeNode:TreeNode) {
                                    // Opening a node fetches its children by the node's grid id,
                                    // and the result comes back through the node != null branch.
                                    getGrid(treeNode, treeNode.getValue().id)
                                }
                            });
                            // Kept in a field because later open responses reach the tree's
                            // adapter through it.
                            gridRlv = treeView!!.getView() as RecyclerView;
                            gridRlv!!.setLayoutParams(ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));//填满父容器
                            container3.addView(gridRlv)
                        }

                    }

                })

    }
    /**
     * With no parent node, the children are attached at level 0 under root. Otherwise they replace
     * parentNode's children at its level plus one, and the node is expanded through gridRlv's
     * TreeViewAdapter. So root must be non-null in the first case, and gridRlv must be non-null in
     * the second.
     */
    fun buildTree(parentNode:TreeNode?,childrens:List<GridNode>,root: TreeNode?,gridRlv: RecyclerView?){
        if(parentNode == null){
            childrens.forEach{gridinfo ->
                if(gridinfo.grid_level == 5){
                    gridinfo.grid_level = 6
                }
                var tn:TreeNode = TreeNode(gridinfo);
                tn.setLevel(0)
                root!!.addChild(tn)
            }
        }else{

            // Clearing first means that opening the same node again replaces its children instead
            // of duplicating them.
            parentNode.getChildren().clear()
            childrens.forEach{gridinfo ->
                if(gridinfo.grid_level == 5){
                    gridinfo.grid_level = 6
                }
                var tn:TreeNode = TreeNode(gridinfo);
                tn.setLevel(parentNode.level + 1)
                parentNode.addChild(tn)
            }
            var treeViewAdapter:TreeViewAdapter = gridRlv!!.adapter as TreeViewAdapter;
            // expandNode is called after the children are attached, so the adapter shows the new
            // rows.
            treeViewAdapter.expandNode(parentNode);
        }

    }
}
