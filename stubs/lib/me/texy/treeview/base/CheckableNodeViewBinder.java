// Stand-in for the TreeView library's CheckableNodeViewBinder (me.texy.treeview.base, the project's fork): a row
// with a Checkable view (getCheckableViewId(), e.g. a CheckBox). Checking it selects the node and the nodes under
// it, and tells the ClickListener; unchecking deselects them.
package me.texy.treeview.base;

import android.view.View;
import android.widget.Checkable;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeViewAdapter;

public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public interface ClickListener {
        void doSelected(TreeNode treeNode);
    }

    protected ClickListener clickListener;

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** The id of the Checkable view in the row layout. */
    public abstract int getCheckableViewId();

    /** Called after a tap on the checkable view changes the node's selection. */
    public void onNodeSelectedChanged(TreeNode treeNode, boolean selected) {
    }

    @Override
    public void bind(final TreeViewAdapter adapter, final TreeNode treeNode) {
        super.bind(adapter, treeNode);
        final View checkable = itemView.findViewById(getCheckableViewId());
        if (checkable == null) return;
        if (checkable instanceof Checkable) ((Checkable) checkable).setChecked(treeNode.isSelected());
        checkable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !treeNode.isSelected();
                if (checkable instanceof Checkable) ((Checkable) checkable).setChecked(selected);
                adapter.selectNode(treeNode, selected);
                adapter.refreshView();
                onNodeSelectedChanged(treeNode, selected);
                if (selected && clickListener != null) clickListener.doSelected(treeNode);
            }
        });
    }
}
