/*
 * Routes process report storage to the "DB_CRCS" component looked up from CanBus and cached
 * statically on first construction. Insert and delete pass the fixed values 0 and 1 along with the
 * caller's arguments. Query and queryCount return the component's results unchanged.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.CrcsDbComponent;
import com.tj.cn.baseframework.dao.ProcessReportDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class ProcessReportDaoImpl implements ProcessReportDao {

    public static final String TABLE = "ProcessReportModel";

    /**
     * Shared across instances; it is null until the first ProcessReportDaoImpl is constructed.
     */
    private static CrcsDbComponent db;

    public ProcessReportDaoImpl() {
        if (db == null) {
            // Throws ClassCastException here if the "DB_CRCS" entry is not a CrcsDbComponent.
            db = (CrcsDbComponent) CanBus.Instance().getDb().getDb("DB_CRCS");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

}
