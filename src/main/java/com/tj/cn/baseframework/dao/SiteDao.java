package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:项目
 */
public interface SiteDao {

	/**
	 * 查询 项目
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 插入 项目
	 *
	 * @param strategy	插入策略
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);
}
