/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi, LGPL; not served by Maven Central):
 * only the members the app calls (init, add, getBounds, nearest). Own code.
 */
package com.infomatiq.jsi;

import java.util.Properties;

import gnu.trove.TIntProcedure;

/**
 * A 2D index of rectangles, each stored with an int id.
 */
public interface SpatialIndex {

    /**
     * Prepares the index; props may be null (defaults).
     */
    void init(Properties props);

    void add(Rectangle r, int id);

    /**
     * The rectangle that encloses every entry, or null when the index is empty.
     */
    Rectangle getBounds();

    /**
     * Calls v.execute(id) for each entry nearest to p (all entries tied at the least distance),
     * provided that distance is at most furthestDistance. Stops when execute returns false.
     */
    void nearest(Point p, TIntProcedure v, float furthestDistance);
}
