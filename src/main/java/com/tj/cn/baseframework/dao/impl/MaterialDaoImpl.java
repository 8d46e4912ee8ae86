/*
 * Maps MaterialDao calls onto the shared DB_BASE component. queryAll builds one MaterialModel per
 * row. insert and delete forward with fixed 0 and 1 together with the caller's strategy and
 * callback. The handle is looked up once, by the first instance.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the DB_BASE table Material.
 */
public class MaterialDaoImpl implements MaterialDao {

    public static final String TABLE = "Material";

    /**
     * Static handle, looked up only while null and then shared by all instances.
     */
    private static BaseDbComponent db;

    /**
     * The cast throws ClassCastException if DB_BASE is not a BaseDbComponent. Later instances skip
     * the lookup entirely.
     */
    public MaterialDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<MaterialModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback before db.query returns; no rows give an empty list.
        final List<MaterialModel> list = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // One fresh model per callback call, so the returned entries never share state.
                MaterialModel model = new MaterialModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return list;
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Uses the same fixed 0 and 1 as delete. Only strategy and callback come from the caller.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        // The outcome reaches the caller only through callback, since nothing is returned.
        db.delete(sqlParam, 0, 1, callback);
    }
}
