package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;

import java.util.List;

/**
 * 表:边线
 */
public interface EdgeDao {

	/**
	 * 查询所有数据
	 */
	List<EdgeModel> queryAll(SqlParam param);

	/**
	 * 查询总数 边线
	 */
	int queryCount(SqlParam param);

	/**
	 * 批量插入/更新
	 */
	void insertAll(SqlParam param, int cursor, int utilStep, Strategy strategy, InsertAllCallback listener);

	/**
	 * 删除 边线
	 */
	void delete(SqlParam param, DeleteCallback listener);
}
