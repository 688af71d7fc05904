package com.grid.client.ui.map;

/**
 * A point on the projected world plane, as SphericalMercatorProjection computes it.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
