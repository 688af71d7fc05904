// Stand-in for the Baidu map SDK's Polygon (com.baidu.mapapi.map): a filled, stroked area.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Overlay {

    private final List<LatLng> points;
    private final Stroke stroke;
    private final int fillColor;

    Polygon(BaiduMap map, PolygonOptions o) {
        // The z-index is always 0 here, while the Baidu SDK takes it from the options.
        super(map, 0);
        points = new ArrayList<>(o.points);
        stroke = o.stroke;
        fillColor = o.fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public int getFillColor() {
        return fillColor;
    }
}
