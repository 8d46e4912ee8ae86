package com.tj.cn.baseframework.bus.db;

/**
 * DB_CONFIG, kept under the config path. No table of it is read or written anywhere, so it
 * creates none.
 */
public class ConfigDbComponent extends DbComponent {

    public ConfigDbComponent(String key, String path, String name) {
        super(key, path, name);
    }

    @Override
    public void createBaseTable() {
    }
}
