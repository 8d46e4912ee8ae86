/*
 * Holds one float VCV value and writes it under the VCV key of a ContentValues, with a matching
 * column fragment.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

public class VcvAttributeField implements IAttributeField {

    public static String field = ",[VCV] REAL";

    public float VCV;

    @Override
    public void putContentValues(ContentValues cvs) {
        cvs.put("VCV", VCV);
    }
}
