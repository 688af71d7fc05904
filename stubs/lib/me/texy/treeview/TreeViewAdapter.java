// Stand-in for the TreeView library's TreeViewAdapter (me.texy.treeview, the project's fork): shows the expanded
// part of the tree, one row per node, the row's binder chosen by the node's level.
package me.texy.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;

public class TreeViewAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {

    private final Context context;
    private final TreeNode root;
    private final BaseNodeViewFactory factory;
    private final TreeView.OpenListener openListener;
    private final List<TreeNode> visible = new ArrayList<>();

    TreeViewAdapter(Context context, TreeNode root, BaseNodeViewFactory factory, TreeView.OpenListener openListener) {
        this.context = context;
        this.root = root;
        this.factory = factory;
        this.openListener = openListener;
        refresh();
    }

    private void refresh() {
        visible.clear();
        addVisible(root);
        notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            visible.add(child);
            if (child.isExpanded()) addVisible(child);
        }
    }

    /** Shows the node's current children. */
    public void expandNode(TreeNode node) {
        if (node == null) return;
        node.setExpanded(true);
        refresh();
    }

    public void collapseNode(TreeNode node) {
        if (node == null) return;
        node.setExpanded(false);
        refresh();
    }

    @Override
    public int getItemViewType(int position) {
        return visible.get(position).getLevel();
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    /** The row view handed to the factory is an empty FrameLayout; the binder inflates its layout into it. */
    @Override
    public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return factory.getNodeViewBinder(row, level);
    }

    @Override
    public void onBindViewHolder(final BaseNodeViewBinder binder, int position) {
        final TreeNode node = visible.get(position);
        View trigger = binder.getToggleTriggerViewId() != 0 ? binder.itemView.findViewById(binder.getToggleTriggerViewId()) : binder.itemView;
        if (trigger != null) {
            trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(binder, node);
                }
            });
        }
        binder.bind(this, node);
        binder.bindView(node);
    }

    private void toggle(BaseNodeViewBinder binder, TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
            binder.onNodeToggled(node, false);
        } else {
            if (openListener != null) {
                openListener.getChild(node);
            } else {
                expandNode(node);
            }
            binder.onNodeToggled(node, true);
        }
    }

    /** Selects or deselects the node and every node under it. */
    public void selectNode(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) selectNode(child, selected);
    }

    public void refreshView() {
        notifyDataSetChanged();
    }
}
