/*
 * Reads rows of the PilePointModel table in the DB_BASE database into PilePointModel objects
 * through a query callback. The database component is looked up from CanBus on first construction
 * and kept in a static field shared by every instance.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the DB_BASE table PilePointModel.
 */
public class PilePointDaoImpl implements PilePointDao {

    public static final String TABLE = "PilePointModel";

    /**
     * Static, so the lookup runs only while it is still null and later instances reuse the same
     * component.
     */
    private static BaseDbComponent db;

    public PilePointDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<PilePointModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback before db.query returns; no rows give an empty list.
        final List<PilePointModel> list = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // A fresh model per callback call, so each added row is a separate object.
                PilePointModel model = new PilePointModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return list;
    }
}
