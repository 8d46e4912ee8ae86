/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi, LGPL; not served by Maven Central):
 * an axis-aligned rectangle with the fields and constructor the app uses. Own code.
 */
package com.infomatiq.jsi;

public class Rectangle {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    /**
     * Any two opposite corners; they are ordered into min and max.
     */
    public Rectangle(float x1, float y1, float x2, float y2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
    }

    public Rectangle copy() {
        return new Rectangle(minX, minY, maxX, maxY);
    }

    /**
     * Grows this rectangle to enclose r.
     */
    public void add(Rectangle r) {
        minX = Math.min(minX, r.minX);
        minY = Math.min(minY, r.minY);
        maxX = Math.max(maxX, r.maxX);
        maxY = Math.max(maxY, r.maxY);
    }

    public float area() {
        return (maxX - minX) * (maxY - minY);
    }

    /**
     * Area of this rectangle grown to enclose r, less its own area.
     */
    public float enlargement(Rectangle r) {
        float w = Math.max(maxX, r.maxX) - Math.min(minX, r.minX);
        float h = Math.max(maxY, r.maxY) - Math.min(minY, r.minY);
        return w * h - area();
    }

    /**
     * Distance from p to the nearest point of this rectangle; 0 when p lies inside.
     */
    public float distance(Point p) {
        float dx = Math.max(0, Math.max(minX - p.x, p.x - maxX));
        float dy = Math.max(0, Math.max(minY - p.y, p.y - maxY));
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        return "(" + minX + ", " + minY + ") - (" + maxX + ", " + maxY + ")";
    }
}
