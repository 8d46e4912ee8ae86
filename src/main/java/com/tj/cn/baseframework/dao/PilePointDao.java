package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.List;

/**
 * 表:桩点
 */
public interface PilePointDao {

	/**
	 * 查询所有数据
	 */
	List<PilePointModel> queryAll(SqlParam param);
}
