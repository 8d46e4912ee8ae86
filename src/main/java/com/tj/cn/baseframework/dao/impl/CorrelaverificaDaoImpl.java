/*
 * Keeps CorrelaverificaModel rows in the "DB_CRCS" database component, which the constructor
 * caches in a static field. Insert, delete, query and queryCount forward straight to it. update
 * always applies Strategy.REPLACE. queryAll turns the callback query into a list of models.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.CrcsDbComponent;
import com.tj.cn.baseframework.dao.CorrelaverificaDao;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class CorrelaverificaDaoImpl implements CorrelaverificaDao {

    public static final String TABLE = "CorrelaVerificaModel";

    /**
     * One component reference shared by all instances, assigned only while it is still null.
     */
    private static CrcsDbComponent db;

    public CorrelaverificaDaoImpl() {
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

    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is fixed to REPLACE here, so callers cannot choose another update strategy
        // through this method.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public List<CorrelaverificaModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback below and handed back after query returns.
        List<CorrelaverificaModel> list = new ArrayList<>();

        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                CorrelaverificaModel model = new CorrelaverificaModel();
                // One model is built and appended for each cursor that the component hands to
                // queryReal.
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        };

        // The success flag from query is not checked; the method returns whatever the callback had
        // collected by the time query returned.
        query(sqlParam, queryCallback);
        return list;
    }

}
