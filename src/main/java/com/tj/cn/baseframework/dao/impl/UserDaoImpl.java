/*
 * Data access for user records on the "DB_BASE" component, the same one StorehouseDaoImpl fetches,
 * looked up on first construction and shared statically. Insert, delete, query and queryCount
 * forward to it, while queryAll collects rows into UserModel objects through its own callback.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class UserDaoImpl implements UserDao {
    private static BaseDbComponent db;
    public final static String TABLE="UserModel";
    public UserDaoImpl() {
        if (db==null){
            db=(BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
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
        // Counting is left to the component's queryCount, not done through a callback as in
        // StorehouseDaoImpl.
        return db.queryCount(sqlParam);
    }

    @Override
    public List<UserModel> queryAll(SqlParam sqlParam) {
        final List<UserModel> list=new ArrayList<>();
        // queryReal runs once per row and fills a fresh UserModel by the cursor's column order;
        // queryEmptyReal ignores the no-rows case, so the caller gets an empty list.
        QueryCallback queryCallback=new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                UserModel model=new UserModel();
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
