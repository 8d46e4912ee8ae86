/*
 * Database component holding one fixed track table, SysModel, whose layout is created when the
 * base tables are set up through createBaseTable.
 */
package com.tj.cn.baseframework.bus.db;

public class SysDbComponent extends DbComponent {

    /**
     * Only ID is filled automatically and required. No other column is declared NOT NULL, so each
     * may be left null on insert.
     */
    private static final String CREATE_SYSTRACK_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] (" +
            "[ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[CoordX] REAL," +
            "[CoordY] REAL," +
            "[CoordH] REAL," +
            "[Latitude] REAL," +
            "[Longitude] REAL," +
            "[Elevation] REAL," +
            "[Time] INTEGER," +
            "[VehicleID] TEXT," +
            "[Speed] REAL," +
            "[LayerID] INTEGER," +
            "[IsForward] INTEGER," +
            "[IsDynamic] INTEGER," +
            "[VibrateValue] REAL," +
            "[Frequency] REAL," +
            "[Amplitude] REAL," +
            "[Accelerometer] REAL," +
            "[Satellites] INTEGER," +
            "[Qualitylnd] INTEGER," +
            "[Material] INTEGER," +
            "[OrderNum] INTEGER," +
            "[Angle] REAL," +
            "[CoordLX] REAL," +
            "[CoordLY] REAL," +
            "[CoordRX] REAL," +
            "[CoordRY] REAL," +
            "[CoordH1] REAL," +
            "[CoordLX2] REAL," +
            "[CoordLY2] REAL," +
            "[CoordRX2] REAL," +
            "[CoordRY2] REAL," +
            "[CoordH2] REAL," +
            "[DepthLeft] REAL," +
            "[DepthRight] REAL," +
            "[SiteIntervalId] TEXT," +
            "[IsHistory] INTEGER," +
            "[TaskId] TEXT);";

    public SysDbComponent(String folder, String childFolder, String dbName) {
        super(folder,childFolder,dbName);
    }

    @Override
    public void createBaseTable() {
        // IF NOT EXISTS lets this run on every start without touching an existing SysModel table
        // or its rows.
        execSQL(CREATE_SYSTRACK_TABLE);
    }

}
