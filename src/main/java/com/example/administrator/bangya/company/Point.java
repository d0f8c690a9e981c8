/*
 * Immutable pair of plane coordinates; both fields are final and set once in the constructor.
 */
package com.example.administrator.bangya.company;

/**
 * 墨卡托投影平面上的点（SphericalMercatorProjection）
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
