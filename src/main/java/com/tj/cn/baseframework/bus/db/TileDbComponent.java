package com.tj.cn.baseframework.bus.db;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

/**
 * Tile database of one task (DB_TILE). Each data source key gets its own table, made on demand by
 * createTable, with one row per grid id and layer type; the columns are those of
 * Tile.getContentValues.
 */
public class TileDbComponent extends DbComponent {

    private static final String CREATE_TILE_TABLE = "CREATE TABLE IF NOT EXISTS %s ("
            + "[Gid] INTEGER NOT NULL,"
            + "[Type] INTEGER NOT NULL,"
            + "[Uuid] TEXT,"
            + "[Row] INTEGER,"
            + "[Col] INTEGER,"
            + "[Len] INTEGER,"
            + "[Pixels] BLOB,"
            + "PRIMARY KEY(Gid,Type)"
            + ");";

    public TileDbComponent(String key, String path, String name) {
        super(key, path, name);
    }

    @Override
    public void createBaseTable() {
    }

    public void createTable(SqlParam sqlParam) {
        execSQL(String.format(CREATE_TILE_TABLE, sqlParam.table()));
    }
}
