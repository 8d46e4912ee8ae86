package com.tj.cn.commonutils.utils.dbhelper;

/**
 * What an insert or update does when a row with the same key exists: REPLACE overwrites it
 * (SQLiteDatabase.CONFLICT_REPLACE, "INSERT OR REPLACE"); NULL names no conflict clause
 * (SQLiteDatabase.CONFLICT_NONE, plain "INSERT").
 */
public enum Strategy {
    REPLACE,
    NULL
}
