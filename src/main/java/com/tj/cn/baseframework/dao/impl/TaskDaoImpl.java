/*
 * Forwards TaskDao queries and inserts unchanged to the DB_BASE component shared by all instances.
 * Rows reach the caller's callback, and query hands back whatever boolean the component returns.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * DAO of the DB_BASE table TaskModel.
 */
public class TaskDaoImpl implements TaskDao {

    public static final String TABLE = "TaskModel";

    /**
     * Static handle, looked up only while null and then shared by all instances.
     */
    private static BaseDbComponent db;

    public TaskDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        // Rows are not collected here; the callback handles each one.
        return db.query(sqlParam, callback);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The caller chooses strategy and callback, and the 0 and 1 are fixed.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }
}
