// Stand-in for the TreeView library's BaseNodeViewFactory (me.texy.treeview.base): picks the row binder for a
// tree level.
package me.texy.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {

    /** view: an empty row (a FrameLayout) that the binder fills with its layout. */
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
