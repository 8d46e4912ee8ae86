package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

/**
 * A cell attribute that writes its own columns into a row.
 */
public interface IAttributeField {
    void putContentValues(ContentValues cvs);
}
