package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:常用检查报告
 */
public interface CommonCheckReportDao {

	/**
	 * 查询  常用检查报告
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数  常用检查报告
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入  常用检查报告
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除  常用检查报告
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

}
