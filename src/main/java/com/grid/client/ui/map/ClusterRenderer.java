/*
 * Contract for putting clusters on the map: onClustersChanged receives each new cluster set to
 * show, onAdd and onRemove take no arguments, and setters register ClusterManager click listeners
 * for clusters, items and their info windows.
 */
package com.grid.client.ui.map;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    void onAdd();
    void onRemove();
    /**
     * 集群变化调用
     * @param clusters
    集群状态放入地图 渲染器展示为地图上的集群变量
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);
    /**
     * 设置监听
     */
    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    /**
     * 设置监听
     */
    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);
    /**
     * 设置监听
     */
    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);
    /**
     * 设置监听
     */
    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);
}
