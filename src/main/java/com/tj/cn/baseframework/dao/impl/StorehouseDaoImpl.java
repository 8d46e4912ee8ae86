/*
 * Reads and writes storehouse records through one database component that every instance shares,
 * fetched from CanBus under "DB_BASE" on first construction. Insert, delete and query pass
 * straight through to it, while queryCount and queryAll each run a query with their own
 * QueryCallback: one reads only the callback's count, the other maps each row to a
 * StorehouseModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class StorehouseDaoImpl implements StorehouseDao {
    /**
     * Static, so only the first constructor call does the lookup; the cast throws
     * ClassCastException if "DB_BASE" holds another component type.
     */
    private static BaseDbComponent db;
    public final static String TABLE="StorehouseModel";
    public StorehouseDaoImpl(){
        if (db==null){
            db=(BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy,InsertCallback callback) {
        db.insert(sqlParam,0,1,strategy,callback);
    }

    @Override
    public void delete(SqlParam sqlParam,DeleteCallback callback) {
        db.delete(sqlParam,0,1,callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam,callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Both hooks are empty, so rows are never mapped; the result is the callback's own count()
        // once db.query has run.
        QueryCallback queryCallback=new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String data) {

            }
        };
        db.query(sqlParam,queryCallback);
        return queryCallback.count();
    }

    @Override
    public List<StorehouseModel> queryAll(SqlParam sqlParam) {
        final List<StorehouseModel> list=new ArrayList<>();
        // Each row reaching queryReal becomes one model filled by fromDdCursor; with no rows the
        // hook does nothing and an empty list is returned.
        QueryCallback queryCallback=new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                StorehouseModel model=new StorehouseModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String data) {
            }
        };
        query(sqlParam,queryCallback);
        return list;
    }
}
