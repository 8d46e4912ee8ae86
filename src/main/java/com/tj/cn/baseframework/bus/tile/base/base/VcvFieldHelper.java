/*
 * Colors a VCV value green when it reaches the target set by setmTargetValue, else red. Input that
 * is not a Float is also red. The target is 0 until set.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Color;
import android.util.Log;

public class VcvFieldHelper implements IFieldHelper {
    private static final String TAG = "VcvFieldHelper";
    private float mTargetValue;

    public void setmTargetValue(float value){
        this.mTargetValue = value;
    }

    @Override
    public int getColor(Object field) {
        int color = Color.RED;
        try {
            float vcv = (float)field;
            // Reaching the target counts as met: with target 80, VCV 80.0 is green and 79.9 red.
            if(vcv >= mTargetValue)
                color = Color.GREEN;
        }catch(Exception ex){
            Log.e(TAG, "" + ex.getMessage());
        }
        return color;
    }
}
