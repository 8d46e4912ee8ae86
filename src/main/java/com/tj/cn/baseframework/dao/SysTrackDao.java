package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:操作轨迹
 */
public interface SysTrackDao {

	/**
	 * 查询  系统操作轨迹
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数  系统操作轨迹
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入  系统操作轨迹
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除  系统操作轨迹
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

}
