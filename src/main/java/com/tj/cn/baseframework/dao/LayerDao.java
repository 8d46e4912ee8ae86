/*
 * Declares data access for the layer table, with each call driven by a SqlParam. It covers queries
 * that report rows through a callback or return a list, a row count, raw SQL queries with
 * selection arguments, and single insert, delete and update. insertAll is a batch insert or update
 * that takes a cursor position and a step size along with the strategy.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.LayerModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 表:层表
 */
public interface LayerDao {

	/**
	 * 查询 层
	 */
	void query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数 层
	 */
	int queryCount(SqlParam param);

	/**
	 * 查询所有数据
	 */
	List<LayerModel> queryAll(SqlParam param);


	/**
	 * 使用全sql语句查询，使用这种方式需要自己保证sql语句的正确性
	 */
	void rawQuery(String rawSql, String[] selectionArgs, QueryCallback queryCallback);

	/**
	 * 插入 层
	 *
	 * @param strategy		插入策略
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 层
	 */
	void delete(SqlParam param, DeleteCallback listener);

	/**
	 * 更新 层
	 */
	void update(SqlParam param, UpdateCallback listener);

	/**
	 * 批量插入/更新
	 */
	void insertAll(SqlParam param, int cursor, int utilStep, Strategy strategy, InsertAllCallback listener);

	/**
	 * This overload returns the matching rows as a list, unlike the callback-based query of the
	 * same name.
	 */
	List<LayerModel> query(SqlParam sqlParam);
}
