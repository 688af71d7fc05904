/*
 * Binds level 1 tree rows, which the shared binder indents by 20 dp.
 */
package com.grid.client.view.tree;

import android.view.View;

/**
 * Tree row of level 1.
 */
public class SecondLevelNodeViewBinder extends LevelNodeViewBinder {

    public SecondLevelNodeViewBinder(View itemView) {
        super(itemView, 1);
    }
}
