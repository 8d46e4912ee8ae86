package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Gives the rows of an insert. For insert(sqlParam, from, to, strategy, callback) the runner calls
 * {@link #insertReal(int)} for each position in [from, to) on the caller's thread and inserts the
 * values into sqlParam.table() with the conflict rule of the Strategy, all before returning.
 */
public interface InsertCallback {
    ContentValues insertReal(int position);
}
