// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): web-mercator between the view's pixels
// and coordinates, centred on the map status target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    static final double TILE = 256;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** x of a longitude on a world 1 unit wide. */
    static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    /** y of a latitude on a world 1 unit high (north at 0). */
    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double size() {
        return TILE * Math.pow(2, map.getMapStatus().zoom);
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus s = map.getMapStatus();
        double size = size();
        double x = worldX(s.target.longitude) + (p.x - map.viewWidth() / 2.0) / size;
        double y = worldY(s.target.latitude) + (p.y - map.viewHeight() / 2.0) / size;
        double lng = x * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        double size = size();
        double x = (worldX(latLng.longitude) - worldX(s.target.longitude)) * size + map.viewWidth() / 2.0;
        double y = (worldY(latLng.latitude) - worldY(s.target.latitude)) * size + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
