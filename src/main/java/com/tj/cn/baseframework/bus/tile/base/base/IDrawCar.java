package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Canvas;

/**
 * Draws a machine on the map. dx and dy are world offsets of the machine from the map's left-top
 * corner (y growing downward); dividing by pixelSize gives pixels. degrees is the heading,
 * clockwise from up.
 */
public interface IDrawCar {
    void drawRollingCar(Canvas canvas, float dx, float dy, float degrees, float pixelSize);
}
