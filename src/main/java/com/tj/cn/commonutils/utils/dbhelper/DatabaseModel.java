package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A row of a table: it gives its columns for writing and fills itself from a cursor row.
 * Serializable, so a model can be copied with DeepClone. Subclasses keep a public no-argument
 * constructor, since class-based queries create them by reflection.
 */
public abstract class DatabaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract ContentValues getContentValues();

    public abstract void fromDdCursor(Cursor cursor);
}
