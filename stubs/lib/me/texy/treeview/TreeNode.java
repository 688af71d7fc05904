// Stand-in for the TreeView library's TreeNode (me.texy.treeview, the project's fork): one node of a grid tree,
// holding a GridNode. The root (TreeNode.root()) holds none and is never shown.
package me.texy.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private GridNode value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private int level;
    private boolean expanded;
    private boolean selected;

    public TreeNode(GridNode value) {
        this.value = value;
    }

    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.level = -1;
        root.expanded = true;
        return root;
    }

    public GridNode getValue() {
        return value;
    }

    public void setValue(GridNode value) {
        this.value = value;
    }

    /** The depth shown: 0 for the root's children. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode getParent() {
        return parent;
    }

    /** The live list: clearing it drops the children. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null && level == -1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
