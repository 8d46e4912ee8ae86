package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 表:道路
 */
public interface RoadModelDao {

	/**
	 * 查询 道路, rows mapped by column name
	 */
	List<RoadModel> query(SqlParam sqlParam);

	/**
	 * 查询 道路
	 */
	void query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询所有数据
	 */
	List<RoadModel> queryAll(SqlParam param);

	/**
	 * 查询总数 道路
	 */
	int queryCount(SqlParam param);

	/**
	 * 使用全sql语句查询，使用这种方式需要自己保证sql语句的正确性
	 */
	void rawQuery(String rawSql, String[] selectionArgs, QueryCallback queryCallback);

	/**
	 * 插入 道路
	 *
	 * @param strategy	插入策略
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 批量插入/更新
	 */
	void insertAll(SqlParam param, int cursor, int utilStep, Strategy strategy, InsertAllCallback listener);

	/**
	 * 删除 道路
	 */
	void delete(SqlParam param, DeleteCallback listener);

	/**
	 * 更新 道路
	 */
	void update(SqlParam param, UpdateCallback listener);
}
