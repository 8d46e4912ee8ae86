package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 表:仓库表
 */
public interface StorehouseDao {

	/**
	 * 查询所有仓库
	 */
	List<StorehouseModel> queryAll(SqlParam param);

	/**
	 * 查询 仓库表
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数 仓库表
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入 仓库表
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 仓库表
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

}
