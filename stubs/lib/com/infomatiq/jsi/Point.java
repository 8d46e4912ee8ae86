/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi, LGPL; not served by Maven Central):
 * the point type taken by SpatialIndex.nearest. Own code.
 */
package com.infomatiq.jsi;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
