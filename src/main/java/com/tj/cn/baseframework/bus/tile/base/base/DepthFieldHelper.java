/*
 * Maps a depth value to one of three colors against bounds set by setMinDepth and setMaxDepth. The
 * bounds stay 0 until set. Input that is not a boxed Float yields gray.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Color;
import android.util.Log;

public class DepthFieldHelper implements IFieldHelper {

    private static final String TAG = "DepthFieldHelper";

    private float maxDepth;

    private float minDepth;

    public void setMinDepth(float minDepth) {
        this.minDepth = minDepth;
    }

    public void setMaxDepth(float maxDepth){
        this.maxDepth = maxDepth;
    }

    @Override
    public int getColor(Object field) {
        int color = Color.GRAY;
        try {
            // Casting an Object to float needs a Float: a Double or null throws, and the catch
            // returns gray.
            float mdepth = (float)field;
            // Values equal to a bound fall in the middle band. With min 1 and max 2, depth 2.0
            // gets the middle color and 2.1 the upper one.
            if(mdepth > maxDepth){
                color = Color.argb(255, 238, 218, 74);
            } else if(mdepth < minDepth){
                color = Color.argb(255, 39, 203, 165);
            } else{
                color = Color.argb(255, 156, 234, 62);
            }
        }
        catch (Exception ex){
            Log.e(TAG, "DepthFieldHelper Exception:" + ex.getMessage());
            color = Color.GRAY;
        }

        return color;
    }
}
