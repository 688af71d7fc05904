/*
 * Binds level 2 tree rows, which the shared binder indents 40 dp.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 2.
 */
public class ThirdLevelNodeViewBinder extends LevelNodeViewBinder {

    public ThirdLevelNodeViewBinder(View itemView) {
        super(itemView, 2);
    }
}
