package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * 表:材料
 */
public interface MaterialDao {

	/**
	 * 查询所有数据
	 */
	List<MaterialModel> queryAll(SqlParam param);

	/**
	 * 插入 材料 (MaterialFragment)
	 */
	void insert(SqlParam param, Strategy strategy, InsertCallback listener);

	/**
	 * 删除 材料 (MaterialFragment)
	 */
	void delete(SqlParam param, DeleteCallback listener);
}
