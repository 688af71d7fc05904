/*
 * Binds level 0 tree rows, which the shared binder leaves without indentation.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 0.
 */
public class FirstLevelNodeViewBinder extends LevelNodeViewBinder {

    public FirstLevelNodeViewBinder(View itemView) {
        super(itemView, 0);
    }
}
