/*
 * Database component for compaction records. It defines a column layout that can be created under
 * any table name. It also computes the share of rows in a table that reached a given pass count.
 * No fixed table is made at startup; tables appear only through createIccsTable.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

public class IccsDbComponent extends DbComponent {

    private static final String TAG="IccsDbComponent";


    //压实度表定义
    private final String CREATE_ICCS_TABLE="CREATE TABLE IF NOT EXISTS %s([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            +"[taskCode] TEXT,"
            +"[time] TEXT,"
            +"[startMile] TEXT,"
            +"[endMile] TEXT,"
            +"[machineId] TEXT,"
            +"[token] TEXT,"
            +"[x] TEXT,"
            +"[y] TEXT,"
            +"[z] TEXT,"
            +"[leftX] REAL,"
            +"[leftY] REAL,"
            +"[leftZ] REAL,"
            +"[rightX] REAL,"
            +"[rightY] REAL,"
            +"[rightZ] REAL,"
            +"[speed] REAL,"               //速度(km/h)
            +"[direction] REAL,"           //行驶方向 (°)
            +"[times] INTEGER,"            //遍数
            +"[vcv] REAL,"                 //振动值
            +"[acceleration] REAL,"        //加速度值
            +"[frequency] REAL,"           //频率
            +"[amplitude] REAL,"           //振幅
            +"[waterRate] REAL,"           //含水量
            +"[temperature] REAL,"         //温度
            +"[humidity] REAL,"            //湿度
            +"[pass_rate] REAL,"           //合格率
            +"[isValid] INTEGER,"
            +"[siteIntervalId] TEXT,"
            +"[isHistory] INTEGER);";

    public IccsDbComponent(String folder, String childFolder, String dbName) {
        super(folder,childFolder,dbName);
    }

    /**
     * Left empty because compaction tables are named per call rather than fixed, so there is
     * nothing to create up front.
     */
    @Override
    public void createBaseTable() {

    }

    /**
     * Puts the SqlParam table name into the shared layout. IF NOT EXISTS makes a repeated call for
     * the same name do nothing.
     */
    public void createIccsTable(SqlParam sqlParam){
        String table = sqlParam.table();
        String sql = String.format(CREATE_ICCS_TABLE,table);
        execSQL(sql);
    }

    /**
     * 压实度合格率
     */

    public float queryRateSql( String table,int value) {
        float rate = 0;

        try{
            // One query returns two counts: the rows whose times is at least value, and all rows
            // in the table.
            final String RETRIEVE_SQL = "Select (Select Count(*) From [%s] WHERE times >= %d),(Select Count(*) From [%s]);";
            String strSQL = String.format(RETRIEVE_SQL,table,value,table);
            Cursor cursor = getDb().rawQuery(strSQL, null);
            if (cursor.moveToNext()) {
                int count1 = cursor.getInt(0);
                int count2 = cursor.getInt(1);
                // An empty table divides by 1 instead of 0, giving 0. Example: 80 of 100 rows with
                // times >= value gives 80 / 100 = 0.8.
                rate = count1*1.0f/(count2==0?1:count2);
            }
            cursor.close();
        }catch (Exception ex){
            Log.e(TAG,"queryRateSql func:"+ex.getMessage());
        }

        // Also returns 0 when the query throws or yields no row, so a failure looks the same as an
        // empty table.
        return rate;
    }

}
