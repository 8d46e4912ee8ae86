/*
 * Holds a pass count as a string; putContentValues adds nothing to the values it is given.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

public class PassCountAttributeField implements IAttributeField {

    public String count;

    @Override
    public void putContentValues(ContentValues cvs) {
    }
}
