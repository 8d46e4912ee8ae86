/*
 * Persists ProcessItemModel rows through the "DB_CRCS" database component, which the first
 * constructor call caches statically. Insert, delete, query and queryCount forward directly to it.
 * queryAll collects the cursor callbacks of query into a list of models.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.CrcsDbComponent;
import com.tj.cn.baseframework.dao.ProcessItemDao;
import com.tj.cn.baseframework.po.ProcessItemModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ProcessItemDaoImpl implements ProcessItemDao {

    public static final String TABLE = "ProcessItemModel";

    /**
     * Static, assigned once when it is still null, and reused by every instance afterwards.
     */
    private static CrcsDbComponent db;

    public ProcessItemDaoImpl() {
        if (db == null) {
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

    @Override
    public List<ProcessItemModel> queryAll(SqlParam sqlParam) {
        // The anonymous callback below adds to this list, and the method returns it directly.
        List<ProcessItemModel> list = new ArrayList<>();

        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ProcessItemModel model = new ProcessItemModel();
                // A fresh model is filled from each cursor delivered to queryReal and appended,
                // preserving delivery order.
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        };

        // query's boolean is discarded, so an empty list may mean either no rows or a query that
        // reported failure.
        query(sqlParam, queryCallback);
        return list;
    }

}
