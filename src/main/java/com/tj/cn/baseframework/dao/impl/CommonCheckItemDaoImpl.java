/*
 * Stores and reads common check items in the "DB_CRCS" database component. The insert, delete,
 * query and queryCount methods forward directly to the component, which is cached in a static
 * field on first construction. queryAll builds on query, turning the callback form into a list of
 * CommonCheckItemModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.CrcsDbComponent;
import com.tj.cn.baseframework.dao.CommonCheckItemDao;
import com.tj.cn.baseframework.po.CommonCheckItemModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class CommonCheckItemDaoImpl implements CommonCheckItemDao {
    public static final String TABLE = "CommonCheckItemModel";

    /**
     * Filled once by the constructor and then shared by every instance of the class.
     */
    private static CrcsDbComponent db;

    public CommonCheckItemDaoImpl() {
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
    public List<CommonCheckItemModel> queryAll(SqlParam sqlParam) {
        // The anonymous callback below appends to this list, and the list is returned as is.
        List<CommonCheckItemModel> list = new ArrayList<>();

        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                CommonCheckItemModel model = new CommonCheckItemModel();
                // Each time the callback receives a cursor, a new model is filled from it and
                // appended, so one callback invocation yields one list entry.
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        };

        // The boolean from query is ignored, and the list is returned as soon as query returns,
        // holding whatever the callback had added by then.
        query(sqlParam, queryCallback);
        return list;
    }

}
