/*
 * Callback that reports a clicked home data item by its type string.
 */
package com.grid.client.callback;

public interface HomeDataItemClickListener {
    void onHomeDataClick(String type);
}
