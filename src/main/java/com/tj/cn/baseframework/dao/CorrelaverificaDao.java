package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 表:相关见证
 */
public interface CorrelaverificaDao {

	/**
	 * 查询所有相关见证
	 */
	List<CorrelaverificaModel> queryAll(SqlParam param);

	/**
	 * 查询 相关见证
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数 相关见证
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入 相关见证
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 相关见证
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

}
