package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 表:用户表
 */
public interface UserDao {

	/**
	 * 查询所有用户
	 */
	List<UserModel> queryAll(SqlParam param);

	/**
	 * 查询 用户表
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);

	/**
	 * 查询总数 用户表
	 */
	int queryCount(SqlParam param);

	/**
	 * 插入 用户表
	 *
	 * @param param	查询语句、查询参数
	 * @param strategy	插入策略
	 * @param listener	回调
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 用户表
	 *
	 * @param param	查询语句、查询参数
	 * @param listener	回调
	 */
	void delete(SqlParam param, DeleteCallback listener);

}
