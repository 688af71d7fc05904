/*
 * Binds level 3 tree rows, which the shared binder indents 60 dp.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 3.
 */
public class FourLevelNodeViewBinder extends LevelNodeViewBinder {

    public FourLevelNodeViewBinder(View itemView) {
        super(itemView, 3);
    }
}
