/*
 * Holds four corner points and a float value for one quadrilateral, filled from a cursor row or
 * converted to and from a 64-byte blob. The blob stores the eight coordinates as big-endian IEEE
 * 754 doubles in the order pt1.x, pt1.y through pt4.x, pt4.y, and bytesToDouble returns them in
 * that same order.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.commonutils.track.base.module.Point2D;

public class Quadrilateral {
    public Point2D pt1 = new Point2D();
    public Point2D pt2 = new Point2D();
    public Point2D pt3 = new Point2D();
    public Point2D pt4 = new Point2D();
    public float value;

    /**
     * Reads columns 0 to 7 as x, y pairs for pt1 to pt4 and column 8 as value, so the query must
     * select them in exactly that order.
     */
    public void fromDdCursor(Cursor cur, IFieldHelper helper) {
        int index = 0;
        pt1.setX(cur.getDouble(index++));
        pt1.setY(cur.getDouble(index++));
        pt2.setX(cur.getDouble(index++));
        pt2.setY(cur.getDouble(index++));
        pt3.setX(cur.getDouble(index++));
        pt3.setY(cur.getDouble(index++));
        pt4.setX(cur.getDouble(index++));
        pt4.setY(cur.getDouble(index++));
        value = cur.getFloat(index++);
    }

    public static byte[] doubleToBytes(Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4) {

        byte[] writeBuffer = new byte[64];
        double[] ds = new double[]{pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY()};
        for (int i = 0; i < ds.length; i++) {
            long v = Double.doubleToLongBits(ds[i]);
            // Each double takes 8 bytes, most significant first, starting at i*8, so pt2.x begins
            // at byte 16.
            writeBuffer[i * 8 + 0] = (byte) (v >>> 56);
            writeBuffer[i * 8 + 1] = (byte) (v >>> 48);
            writeBuffer[i * 8 + 2] = (byte) (v >>> 40);
            writeBuffer[i * 8 + 3] = (byte) (v >>> 32);
            writeBuffer[i * 8 + 4] = (byte) (v >>> 24);
            writeBuffer[i * 8 + 5] = (byte) (v >>> 16);
            writeBuffer[i * 8 + 6] = (byte) (v >>> 8);
            writeBuffer[i * 8 + 7] = (byte) (v >>> 0);
        }
        return writeBuffer;
    }

    public static double[] bytesToDouble(byte[] readBuffer) {
        double[] ret = new double[8];

        for (int i = 0; i < ret.length; i++) {
            long value;
            // The first byte needs no mask because its sign bits shift out past bit 63, while the
            // other bytes are masked with 255 to stop sign extension; the buffer must hold at
            // least 64 bytes.
            value = ((long) readBuffer[i * 8 + 0] << 56) +
                    ((long) (readBuffer[i * 8 + 1] & 255) << 48) +
                    ((long) (readBuffer[i * 8 + 2] & 255) << 40) +
                    ((long) (readBuffer[i * 8 + 3] & 255) << 32) +
                    ((long) (readBuffer[i * 8 + 4] & 255) << 24) +
                    ((readBuffer[i * 8 + 5] & 255) << 16) +
                    ((readBuffer[i * 8 + 6] & 255) << 8) +
                    ((readBuffer[i * 8 + 7] & 255) << 0);
            ret[i] = Double.longBitsToDouble(value);
        }
        return ret;
    }
}
