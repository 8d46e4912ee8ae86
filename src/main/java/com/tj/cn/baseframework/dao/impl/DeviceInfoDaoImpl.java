package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.dao.DeviceInfoDao;

/**
 * Device information is the MachineModel row of CompactionMachineDaoImpl (same DB_BASE table), so
 * this DAO is that one under the DeviceInfoDao view.
 */
public class DeviceInfoDaoImpl extends CompactionMachineDaoImpl implements DeviceInfoDao {
}
