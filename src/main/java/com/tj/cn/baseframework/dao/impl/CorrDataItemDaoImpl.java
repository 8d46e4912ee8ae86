/*
 * Reads and writes CorrDataItemModel rows in the "DB_CRCS" database component, which the first
 * constructor call caches in a static field. Insert, update, delete, query and queryCount forward
 * to the component. queryAll wraps the callback query so callers get a list of models instead of
 * handling cursors themselves.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.CrcsDbComponent;
import com.tj.cn.baseframework.dao.CorrDataItemDao;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class CorrDataItemDaoImpl implements CorrDataItemDao {

    public static final String TABLE = "CorrModel";

    /**
     * Static and set lazily by the constructor, so every instance works against the same component
     * object.
     */
    private static CrcsDbComponent db;

    public CorrDataItemDaoImpl() {
        if (db == null) {
            db = (CrcsDbComponent) CanBus.Instance().getDb().getDb("DB_CRCS");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void update(SqlParam sqlParam, Strategy strategy, UpdateCallback callback) {
        // Unlike the REPLACE-only update methods in other DAOs, this one takes the Strategy from
        // the caller. Note that the component's argument order here differs from insert: strategy
        // comes before 0 and 1.
        db.update(sqlParam, strategy, 0, 1, callback);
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
    public List<CorrDataItemModel> queryAll(SqlParam sqlParam) {
        // The list is captured by the anonymous callback and filled from inside it.
        List<CorrDataItemModel> list = new ArrayList<>();

        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                CorrDataItemModel model = new CorrDataItemModel();
                // Every cursor delivered to queryReal becomes one new CorrDataItemModel appended
                // in delivery order.
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        };

        // The query's boolean result is dropped, so from the list alone a caller cannot tell an
        // empty result from a query that reported failure.
        query(sqlParam, queryCallback);
        return list;
    }


    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }


}
