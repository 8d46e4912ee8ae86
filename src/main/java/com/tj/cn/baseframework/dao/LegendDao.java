package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.List;

/**
 * 表:图例
 */
public interface LegendDao {

	/**
	 * 查询 图例, rows mapped by column name
	 */
	List<LegendModel> query(SqlParam sqlParam);

	/**
	 * 查询所有数据
	 */
	List<LegendModel> queryAll(SqlParam param);
}
