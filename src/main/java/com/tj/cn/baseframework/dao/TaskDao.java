package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:任务
 */
public interface TaskDao {

	/**
	 * 查询 任务
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 插入 任务
	 *
	 * @param strategy	插入策略
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);
}
