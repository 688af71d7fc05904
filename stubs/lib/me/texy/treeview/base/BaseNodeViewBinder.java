// Stand-in for the TreeView library's BaseNodeViewBinder (me.texy.treeview.base): the view holder of one tree
// row. Its constructor inflates getLayoutId() into the empty row it is given, so a subclass constructor can find
// its views right after super(view). A tap on the row (or on getToggleTriggerViewId()) opens or closes the node.
package me.texy.treeview.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeViewAdapter;

public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    protected TreeViewAdapter adapter;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
        if (itemView instanceof ViewGroup && ((ViewGroup) itemView).getChildCount() == 0 && getLayoutId() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getLayoutId(), (ViewGroup) itemView, true);
        }
    }

    /** The row layout; it must not depend on the subclass' fields (it is read by this constructor). */
    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    /** The view whose tap opens or closes the node; 0 means the whole row. */
    public int getToggleTriggerViewId() {
        return 0;
    }

    /** Called after a tap opens (expand true) or closes the node. */
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }

    /** Called by the adapter before bindView. */
    public void bind(TreeViewAdapter adapter, TreeNode treeNode) {
        this.adapter = adapter;
    }
}
