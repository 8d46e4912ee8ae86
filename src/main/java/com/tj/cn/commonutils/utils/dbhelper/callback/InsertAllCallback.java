package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds the rows of a batch insert. The runner prepares
 * "INSERT [OR REPLACE] INTO table(columns...) VALUES(?,...)" from sqlParam.table() and
 * sqlParam.columns(), then for each position in [from, to) clears the bindings, calls
 * {@link #insertAllReal(SQLiteStatement, int)} (which binds 1-based, in column order) and
 * executes the returned statement; all on the caller's thread before returning.
 */
public interface InsertAllCallback {
    SQLiteStatement insertAllReal(SQLiteStatement statement, int position);
}
