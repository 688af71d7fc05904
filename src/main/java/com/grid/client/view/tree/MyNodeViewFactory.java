/*
 * Picks a row binder for each depth of a tree view, with depths 0 through 5 each getting their own
 * binder class. The listener stored through setClickListener is passed to each binder created
 * after it is set.
 */
package com.grid.client.view.tree;

import android.view.View;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * Function：自定义节点的视图
 */

public class MyNodeViewFactory extends BaseNodeViewFactory {
    //选择回调
    private CheckableNodeViewBinder.ClickListener clickListener;

    /**
     * Only binders created after this call get the listener; binders made earlier keep whatever
     * they had.
     */
    public void setClickListener(CheckableNodeViewBinder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        BaseNodeViewBinder nodeViewBinder = null;
        switch (level) {
            case 0:
                nodeViewBinder = new FirstLevelNodeViewBinder(view);
                break;
            case 1:
                nodeViewBinder = new SecondLevelNodeViewBinder(view);
                break;
            case 2:
                nodeViewBinder = new ThirdLevelNodeViewBinder(view);
                break;
            case 3:
                nodeViewBinder = new FourLevelNodeViewBinder(view);
                break;
            case 4:
                nodeViewBinder = new FiveLevelNodeViewBinder(view);
                break;
            case 5:
                nodeViewBinder = new SixLevelNodeViewBinder(view);
                break;
        }
        // Depths above 5 leave the binder null, and the cast assumes each level's binder is a
        // CheckableNodeViewBinder.
        if(nodeViewBinder != null && clickListener != null) {
            ((CheckableNodeViewBinder)nodeViewBinder).setClickListener(clickListener);
        }
        return nodeViewBinder;
    }
}
