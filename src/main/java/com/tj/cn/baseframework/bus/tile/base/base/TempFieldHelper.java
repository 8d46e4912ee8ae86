/*
 * Colors a temperature green or red against a target. The two-argument setmTargetValue sets a
 * min–max band, and values outside it turn red. The one-argument form sets only a floor. Input
 * that is not a Float gives black.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Color;
import android.util.Log;

public class TempFieldHelper implements IFieldHelper {

    private static final String TAG = "TempFieldHelper";

    /**
     * Turns on band checking, so both the minimum and the maximum apply.
     */
    public void setmTargetValue(float minValue, float maxValue){
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.isLimit = true;
    }

    private float minValue;

    private float maxValue;

    private boolean isLimit = false;



    /**
     * Turns off the upper check. maxValue is set but then ignored by getColor.
     */
    public void setmTargetValue(float minValue){
        this.minValue = minValue;
        this.maxValue = minValue;
        this.isLimit = false;
    }

    @Override
    public int getColor(Object field) {

        int color = Color.BLACK;
        try {
            float vcv = (float)field;
            color = Color.GREEN;
            // With band 100–160, 170 is red and 160 green. With floor 100 only, 170 is green and
            // 99 red.
            if(isLimit){
                if(vcv < minValue || vcv > maxValue)
                    color = Color.RED;
            }
            else{
                if(vcv < minValue)
                    color = Color.RED;
            }
        }catch(Exception ex){
            Log.e(TAG, "" + ex.getMessage());
            color = Color.BLACK;
        }
        return color;
    }
}
