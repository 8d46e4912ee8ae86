package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * Hears the outcome of a delete. For each position in [from, to) the runner deletes from
 * sqlParam.table() WHERE sqlParam.selection() with sqlParam.value() (every row when the selection
 * is empty) and calls {@link #deleteReal(boolean, int)} with result = at least one row deleted,
 * on the caller's thread before returning. The callback may be null.
 */
public interface DeleteCallback {
    void deleteReal(boolean result, int position);
}
