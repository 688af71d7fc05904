// Stand-in for the TreeView library's TreeView (me.texy.treeview, the project's fork): a RecyclerView of the
// expandable, checkable nodes under a root. Opening a collapsed node asks the OpenListener for its children
// (the caller adds them and calls TreeViewAdapter.expandNode); without a listener the node simply expands.
package me.texy.treeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.base.BaseNodeViewFactory;

public class TreeView {

    public interface OpenListener {
        void getChild(TreeNode treeNode);
    }

    private final TreeNode root;
    private final RecyclerView recyclerView;
    private final TreeViewAdapter adapter;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this(root, context, factory, null);
    }

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory, OpenListener openListener) {
        this.root = root;
        adapter = new TreeViewAdapter(context, root, factory, openListener);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /** The RecyclerView showing the tree. */
    public View getView() {
        return recyclerView;
    }

    public void deselectAll() {
        setSelected(root, false);
        adapter.notifyDataSetChanged();
    }

    private static void setSelected(TreeNode node, boolean selected) {
        for (TreeNode child : node.getChildren()) {
            child.setSelected(selected);
            setSelected(child, selected);
        }
    }

    /** Every selected node, parents before their children. */
    public List<TreeNode> getSelectedNodes() {
        List<TreeNode> result = new ArrayList<>();
        collectSelected(root, result);
        return result;
    }

    private static void collectSelected(TreeNode node, List<TreeNode> result) {
        for (TreeNode child : node.getChildren()) {
            if (child.isSelected()) result.add(child);
            collectSelected(child, result);
        }
    }
}
