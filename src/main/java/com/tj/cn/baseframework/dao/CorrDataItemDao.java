package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 表:相关资料项
 */
public interface CorrDataItemDao {

	/**
	 * 查询所有的相关资料项
	 */
	List<CorrDataItemModel> queryAll(SqlParam param);

	/**
	 * 查询 相关资料项
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数 相关资料项
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入 相关资料项
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 相关资料项
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

	/**
	 * 更新 相关资料项
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	更新策略
	 * @param listener	回调
	 */
	void update(SqlParam param, Strategy strategy, UpdateCallback listener);
}
