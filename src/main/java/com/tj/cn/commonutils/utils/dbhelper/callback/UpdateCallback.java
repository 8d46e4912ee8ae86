package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Gives the new values of an update. The runner calls {@link #updateReal(int)} for each position
 * in [from, to) and updates sqlParam.table() WHERE sqlParam.selection() with sqlParam.value()
 * (no WHERE when the selection is empty), on the caller's thread before returning.
 */
public interface UpdateCallback {
    ContentValues updateReal(int position);
}
