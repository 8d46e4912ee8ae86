/*
 * Serves LayerModel rows from the "DB_BASE" database component, cached in a static field by the
 * first constructor call. There are two read paths. query(SqlParam) asks the component to map rows
 * directly into LayerModel using the TABLE name and the parts of the SqlParam. query with a
 * callback, and queryAll built on it, go through cursors instead. Writes cover single insert,
 * batch insertAll, delete and a REPLACE update, and rawQuery passes arbitrary SQL through.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.LayerDao;
import com.tj.cn.baseframework.po.LayerModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class LayerDaoImpl implements LayerDao {

    public static final String TABLE = "LayerModel";

    /**
     * Shared by all instances; only the first constructor call performs the registry lookup.
     */
    private static BaseDbComponent db;

    public LayerDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent)CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<LayerModel> query(SqlParam sqlParam) {
        // Uses the TABLE constant as the table name and unpacks the SqlParam into selection,
        // values, group by, having and order by. The component maps the rows to LayerModel from
        // the class object.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), LayerModel.class);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int seq, int need, Strategy strategy, InsertAllCallback callback) {
        // Forwards seq and need from the caller unchanged, whereas insert always supplies 0 and 1
        // itself.
        db.insertAll(sqlParam, seq, need, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        // Returns nothing here, unlike the boolean query of the CRCS-backed DAOs, so the outcome
        // is seen only through the callback.
        db.query(sqlParam, callback);
    }

    @Override
    public List<LayerModel> queryAll(SqlParam sqlParam) {
        // Appended to by the callback and returned as soon as query returns.
        List<LayerModel> list = new ArrayList<>();

        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                LayerModel model = new LayerModel();
                // Each cursor passed to queryReal produces one LayerModel in the list.
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        };

        query(sqlParam, queryCallback);
        return list;
    }


    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void rawQuery(String sql, String[] args, QueryCallback callback) {
        // The SQL text and its argument array go to the component as given, with no use of TABLE
        // or SqlParam.
        db.rawQuery(sql, args, callback);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Always uses Strategy.REPLACE, with the same fixed 0 and 1 that insert and delete use.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

}
