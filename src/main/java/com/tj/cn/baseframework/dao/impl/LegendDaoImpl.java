package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the DB_BASE table Legend.
 */
public class LegendDaoImpl implements LegendDao {

    public static final String TABLE = "Legend";

    /**
     * Static handle, looked up only while null and then shared by all instances.
     */
    private static BaseDbComponent db;

    public LegendDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<LegendModel> query(SqlParam sqlParam) {
        // The table name comes from TABLE and rows are mapped to LegendModel by column name.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), LegendModel.class);
    }

    @Override
    public List<LegendModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback before db.query returns; no rows give an empty list.
        final List<LegendModel> list = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                LegendModel model = new LegendModel();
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
