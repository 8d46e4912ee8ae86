package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 表:设备信息
 */
public interface DeviceInfoDao {

	/**
	 * 查询 设备信息
	 */
	boolean query(SqlParam param, QueryCallback queryCallback);
}
