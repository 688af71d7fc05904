/*
 * Read-only view of one map cluster: its position, its items and their count.
 */
package com.grid.client.ui.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    /**
     * @return 聚合的位置
     */
    LatLng getPosition();

    /**
     * 得到聚合点
     */
    Collection<T> getItems();

    /**
     * 得到聚合点的个数
     */
    int getSize();
}
