/*
 * Binds level 4 tree rows, which the shared binder indents 80 dp.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 4.
 */
public class FiveLevelNodeViewBinder extends LevelNodeViewBinder {

    public FiveLevelNodeViewBinder(View itemView) {
        super(itemView, 4);
    }
}
