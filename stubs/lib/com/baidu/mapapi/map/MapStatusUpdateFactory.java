// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private MapStatusUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                LatLng target = status.target != null ? status.target : current.target;
                float zoom = Float.isNaN(status.zoom) ? current.zoom : clampZoom(status.zoom);
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return newMapStatus(new MapStatus.Builder().target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /** Centres on the bounds and takes the largest zoom at which they fit in width x height pixels. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                if (bounds == null) return current;
                int fitW = width > 0 ? width : w;
                int fitH = height > 0 ? height : h;
                float zoom = current.zoom;
                if (fitW > 0 && fitH > 0) {
                    double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                    double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                    double scale = Math.min(dx > 0 ? fitW / dx : Double.MAX_VALUE, dy > 0 ? fitH / dy : Double.MAX_VALUE);
                    zoom = scale == Double.MAX_VALUE ? MAX_ZOOM : clampZoom((float) (Math.log(scale / Projection.TILE) / Math.log(2)));
                }
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }
}
