/*
 * Maps EdgeDao calls onto the shared DB_BASE component. queryAll gathers one EdgeModel per row
 * through a QueryCallback, while count, batch insert and delete pass straight through. The
 * component is looked up by the first instance and reused by every later one.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the DB_BASE table EdgeModel.
 */
public class EdgeDaoImpl implements EdgeDao {

    public static final String TABLE = "EdgeModel";

    /**
     * Static handle, looked up only while null and then shared by all instances.
     */
    private static BaseDbComponent db;

    /**
     * Only the first construction does the lookup. The cast throws ClassCastException if DB_BASE
     * is not a BaseDbComponent.
     */
    public EdgeDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<EdgeModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback before db.query returns; no rows give an empty list.
        final List<EdgeModel> list = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // A new model for each callback call, so list entries never share one object.
                EdgeModel model = new EdgeModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            // An empty result needs no action, since the list is already empty.
            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return list;
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int seq, int need, Strategy strategy, InsertAllCallback callback) {
        // seq and need go in where EdgeDao.insertAll names its cursor and utilStep arguments.
        db.insertAll(sqlParam, seq, need, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        // Fixed 0 and 1 take the slots where insertAll passes the caller's seq and need.
        db.delete(sqlParam, 0, 1, callback);
    }
}
