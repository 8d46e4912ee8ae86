package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * Receives the rows of a query. The runner (the database component) must, on the caller's thread
 * and before its query call returns: call {@link #query(Cursor)} once per row with the cursor
 * already on that row (the callback neither moves nor closes it), or, when there is no row, call
 * {@link #queryEmpty(String)} once. A null callback is skipped. {@link #count()} then gives the
 * number of rows delivered.
 */
public abstract class QueryCallback {
    private int count = 0;

    /** Runner entry: one row. */
    public void query(Cursor cursor) {
        count++;
        queryReal(cursor);
    }

    /** Runner entry: the query gave no row (msg says why). */
    public void queryEmpty(String msg) {
        queryEmptyReal(msg);
    }

    /** Rows delivered so far. */
    public int count() {
        return count;
    }

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String msg);
}
