package com.grid.client.ui.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 *  聚合元素：单独的点，提供坐标和图标。
 */

public interface ClusterItem extends Serializable {
    // 地图中真实的坐标
    LatLng getPosition();
    /**
     * 获取图标显示
     */
    BitmapDescriptor getBitmapDescriptor();
}
