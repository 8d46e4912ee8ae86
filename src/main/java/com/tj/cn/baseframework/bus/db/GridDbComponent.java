/*
 * Manages per-layer grid tables whose names come from a head id: a Best table keyed by (co, ro)
 * and an All table keyed by (co, ro, tv). createBaseTable does nothing, so no grid table exists up
 * front; callers create them through createAllTable and createBestTable. The query, count and
 * delete methods rebuild the table name from the head id, so head id "7" maps to Layer_7_Best and
 * Layer_7_All. Methods that return a Cursor leave it open for the caller to close.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

public class GridDbComponent extends DbComponent{
    private static final String TAG = "GridDbComponent";

    /**
     * With (co, ro) as the key, a Best table holds at most one row per grid cell, and a second
     * insert for the same cell conflicts unless the writer replaces it.
     */
    private final String CREATE_BEST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "%s"
            + "("
            + "[ro] INTEGER,"
            + "[co] INTEGER,"
            + "[tv] INTEGER,"
            + "[vv] REAL,"
            + "[fv] REAL,"
            + "[av] REAL,"
            + "[sv] REAL,"
            + "[tm] INTEGER,"
            + "[dv] REAL,"
            + "PRIMARY KEY(co,ro)"
            + ");";

    /**
     * Adding tv to the key lets the All table hold many rows per cell, one for each tv value.
     */
    private final String CREATE_ALL_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "%s"
            + "("
            + "[ro] INTEGER,"
            + "[co] INTEGER,"
            + "[tv] INTEGER,"
            + "[vv] REAL,"
            + "[fv] REAL,"
            + "[av] REAL,"
            + "[sv] REAL,"
            + "[tm] INTEGER,"
            + "[dv] REAL,"
            + "PRIMARY KEY(co,ro,tv)"
            + ");";

    public GridDbComponent(String key, String path, String file) {
        super(key, path, file);
    }

    @Override
    public void createBaseTable() {

    }

    /**
     * Plain concatenation with no checks, so a null headId yields "Layer_null_All".
     */
    public String getAllTableName(String headId){
        String tableName = "Layer_" + headId + "_All";
        return tableName;
    }

    public String getBestTableName(String headId){
        String tableName = "Layer_" + headId + "_Best";
        return tableName;
    }

    /**
     * The name comes from sqlParam.table(), not from getAllTableName, so callers must pass the
     * same name the query methods later derive from the head id.
     */
    public void createAllTable(SqlParam sqlParam){
        String strSQL = String.format(CREATE_ALL_TABLE, sqlParam.table());
        execSQL(strSQL);
    }

    public void createBestTable(SqlParam sqlParam){
        String strSQL = String.format(CREATE_BEST_TABLE, sqlParam.table());
        execSQL(strSQL);
    }

    public Cursor queryBestSql(String headId){

        String fullTableName = getBestTableName(headId);
        // The square brackets quote the table name so SQLite reads it as an identifier.
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s] ";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        return getDb().rawQuery(strSQL, null);
    }

    public int deleteBestSql(String headId){
        String fullTableName = getBestTableName(headId);
        // A null where clause removes every row but keeps the table, so the layer can be refilled
        // without recreating it.
        return getDb().delete(fullTableName, null, null);
    }

    public Cursor queryAllSql(String headId){

        String fullTableName = getAllTableName(headId);
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s] ";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        return getDb().rawQuery(strSQL, null);
    }

    public int deleteAllSql(String headId){
        String fullTableName = getAllTableName(headId);
        return getDb().delete(fullTableName, null, null);
    }

    public Cursor queryPnSql(String headId,String tv){
        String fullTableName = getAllTableName(headId);
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s] where tv = ?";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        // tv is bound as a parameter; the INTEGER column affinity converts it for comparison
        return getDb().rawQuery(strSQL, new String[]{String.valueOf(tv)});
    }

    public Cursor queryUnderPnSql(String headId,String tv){
        String fullTableName = getAllTableName(headId);
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s] where tv <= ?";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        // The bound text is compared numerically against the INTEGER column, so tv "10" matches
        // stored values 3 and 10 but not 12.
        return getDb().rawQuery(strSQL, new String[]{String.valueOf(tv)});
    }

    public Cursor queryAllPnSql(String headId,int ro,int co){
        String fullTableName = getAllTableName(headId);
        // ro and co are formatted straight into the SQL text. ORDER BY tv returns one cell's rows
        // in rising tv order, for example tv 1, 2, 5.
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s] where ro = %d AND co = %d ORDER BY tv";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName,ro,co);
        return getDb().rawQuery(strSQL, null);
    }

    public Cursor queryBestPnSql(String headId){
        String fullTableName = getBestTableName(headId);
        final String RETRIEVE_SQL = "SELECT ro,co,tv,vv,fv,av,sv,tm,dv FROM [%s]";

        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        return getDb().rawQuery(strSQL, null);
    }

    /**
     * count(*) always yields exactly one row, so the loop reads it once, and the result is 0 for
     * an empty table.
     */
    public int queryBestCountSql(String headId){
        String fullTableName = getBestTableName(headId);
        final String RETRIEVE_SQL = "SELECT count(*) FROM [%s]";
        String strSQL = String.format(RETRIEVE_SQL, fullTableName);
        Cursor pos = getDb().rawQuery(strSQL, null);
        int count = 0;
        while (pos.moveToNext()){
            count = pos.getInt(0);
        }
        // This is the only method here that closes its own cursor, since it hands back a plain int
        // instead.
        pos.close();
        return count;
    }

}
