package com.grid.client.view.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.grid.client.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * One grid row of the tree: a check box that selects the grid, its name, indented by the level,
 * and an arrow that turns down while the node is open. A tap on the row opens or closes it.
 */
abstract class LevelNodeViewBinder extends CheckableNodeViewBinder {

    private final int level;
    private final TextView title;
    private final ImageView arrow;

    LevelNodeViewBinder(View itemView, int level) {
        super(itemView);
        this.level = level;
        title = itemView.findViewById(R.id.title);
        arrow = itemView.findViewById(R.id.arrow);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tree_node;
    }

    @Override
    public int getCheckableViewId() {
        return R.id.checkbox;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        int indent = (int) (20 * level * itemView.getResources().getDisplayMetrics().density);
        itemView.setPadding(indent, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
        title.setText(treeNode.getValue() == null ? "" : treeNode.getValue().getGrid_name());
        arrow.setRotation(treeNode.isExpanded() ? 90 : 0);
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        arrow.setRotation(expand ? 90 : 0);
    }
}
