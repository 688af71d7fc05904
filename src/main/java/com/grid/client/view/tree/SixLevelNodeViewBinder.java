/*
 * Binds level 5 tree rows, which the shared binder indents 100 dp.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 5.
 */
public class SixLevelNodeViewBinder extends LevelNodeViewBinder {

    public SixLevelNodeViewBinder(View itemView) {
        super(itemView, 5);
    }
}
