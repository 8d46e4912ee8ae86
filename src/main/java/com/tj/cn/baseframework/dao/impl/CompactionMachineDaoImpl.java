/*
 * Forwards machine records to the "DB_BASE" database component rather than "DB_CRCS". The
 * constructor resolves that component into a static field on first use. Query, insert and delete
 * pass the caller's SqlParam and callback straight through, and this class has no count or list
 * helpers.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.CompactionMachineDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class CompactionMachineDaoImpl implements CompactionMachineDao {

    public static final String TABLE = "MachineModel";

    /**
     * Typed as BaseDbComponent because it holds the "DB_BASE" store; it is shared by all instances
     * once set.
     */
    private static BaseDbComponent db;

    public CompactionMachineDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent)CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Passes the same fixed 0 and 1 as delete, with the caller's Strategy choosing how the
        // insert is applied.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }
}
