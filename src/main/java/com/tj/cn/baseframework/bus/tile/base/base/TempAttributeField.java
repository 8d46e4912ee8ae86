/*
 * Holds one float temperature and writes it under the Temp key of a ContentValues, with a matching
 * column fragment.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

public class TempAttributeField implements IAttributeField {

    public static String field = ",[Temp] REAL";

    public float Temp;

    @Override
    public void putContentValues(ContentValues cvs) {
        cvs.put("Temp", Temp);
    }
}
