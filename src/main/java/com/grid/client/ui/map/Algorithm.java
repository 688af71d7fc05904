/*
 * Contract for a clustering algorithm: map items are added, removed or cleared, and getClusters
 * groups the current items into clusters for a zoom level.
 */
package com.grid.client.ui.map;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {
    /**
     * 添加单个点
     */
    void addItem(T item);

    /**
     * 添加点的集合
     */
    void addItems(Collection<T> items);

    /**
     * 清除所有点
     */
    void clearItems();

    /**
     * 移除单个点
     */
    void removeItem(T item);

    /**
     * 按缩放级别得到聚合结果
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * @return 所有点的集合
     */
    Collection<T> getItems();
}
