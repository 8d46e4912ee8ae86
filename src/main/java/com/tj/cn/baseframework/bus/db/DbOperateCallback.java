package com.tj.cn.baseframework.bus.db;

/**
 * Builds the component DbNode.manualOpenDb opens when no component is known under the key.
 */
public interface DbOperateCallback {
    DbComponent findOpenDb(String key, String path, String name);
}
