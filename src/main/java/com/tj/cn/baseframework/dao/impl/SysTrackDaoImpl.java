/*
 * Forwards every call, including queryCount, unchanged to a SysDbComponent looked up once under
 * "DB_SYS" and kept in a static field shared by all instances.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysTrackDaoImpl implements SysTrackDao {
    /**
     * Set only by the first constructor call and reused by later instances; the cast throws
     * ClassCastException if "DB_SYS" holds another component type.
     */
    private static SysDbComponent db;
    public final static String TABLE="SysModel";
    public SysTrackDaoImpl() {
        if (db==null){
            db=(SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
            db.insert(sqlParam,0,1,strategy,callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
            db.delete(sqlParam,0,1,callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam,callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }
}
