/*
 * Generates a path with Clearing.clearing(1.0f) and replays it as timed samples through the
 * callback. The first point only sets the start. For each later point a speed is drawn uniformly
 * between the params minimum and maximum, then divided by 3.6. The straight-line distance from the
 * previous point over that speed gives the milliseconds added to params.getStartTime(). Each
 * callback receives the point, the speed times 3.6 and the running timestamp.
 */
package com.tj.cn.baseframework.bus.tile.clearing;

import android.util.Log;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.Mileage;

import java.util.List;

public class ClearingUtil {

    private final static String TAG = "ClearingUtil";

    private ClearingUtil.ClearingCallback callback;

    public ClearingUtil(ClearingUtil.ClearingCallback callback) {
        this.callback = callback;
    }

    public boolean clearing(Mileage mileage, Storehouse storehouse, Params params) {
        try {
            long start = System.currentTimeMillis();
            Clearing clearing = new Clearing();
            clearing.setParams(params);
            clearing.setStorehouse(storehouse);
            clearing.setMileage(mileage);

            List<Point2D> pts = clearing.clearing(1.0f);
            long stop = System.currentTimeMillis();
            System.out.println("生成时长:" + (stop - start) + "ms 生成数据:" + pts.size());

            Point2D last = null;
            long startTime = params.getStartTime();
            params.getEndTime();
            for (int index = 0; index < pts.size(); index++) {
                Point2D point2D = pts.get(index);
                if (last == null) {
                    last = point2D;
                } else {
                    // Example: a draw of 36 becomes 10 per second, so a step of length 10 adds
                    // 1000 ms.
                    double speed = (Math.random() * (params.getMaxSpeed() - params.getMinSpeed()) + params.getMinSpeed()) / 3.6;
                    double dltaN = (point2D.getX() - last.getX());
                    double dltaE = (point2D.getY() - last.getY());
                    double dis = Math.sqrt(Math.pow(dltaN, 2) + Math.pow(dltaE, 2));      //距离-m
                    long time = (long) ((dis / speed) * 1000);
                    startTime = startTime + time;
                    if (callback != null) {
                        callback.clear(point2D.getX(), point2D.getY(), 3.6f * speed, startTime);
                    }
                    last = point2D;
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the callback, is logged and reported as
            // false; samples already delivered stay delivered.
            Log.e(TAG, "clearing Exception:" + e.getMessage());
            return false;
        }
        return true;
    }

    public interface ClearingCallback {
        void clear(double la, double lo, double s, long timeStamp);
    }


}
