package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:压实机
 */
public interface CompactionMachineDao {

	/**
	 * 查询 压实机
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 插入 压实机
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 压实机
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);
}
