/*
 * Holds one float depth value and writes it under the Depth key of a ContentValues, alongside a
 * matching column fragment.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

public  class DepthAttributeField implements IAttributeField {

    public static String field = ",[Depth] REAL";

    public float Depth;

    @Override
    public void putContentValues(ContentValues cvs) {
        cvs.put("Depth", Depth);
    }
}
