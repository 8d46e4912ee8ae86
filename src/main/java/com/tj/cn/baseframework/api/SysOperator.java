/*
 * Keeps the session context in static fields shared across the process; the get and set pairs
 * touch memory only, and nothing reaches the database until saveConfig is called. saveConfig and
 * load both fetch the DB_BASE component through db() and hold the class lock, so a save and a load
 * never interleave, while the plain setters can run at any time. Strings pass through text() in
 * both directions, so a field set to null is stored as "" and a NULL column comes back as "".
 * Field sectId maps to the column SectionId; every other field uses its own name with a capital
 * first letter.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * The current login and work context (user, site, section, task, work layer, machine, IoT
 * identity). It is the one row of the DB_BASE table SysModel, whose columns are these fields:
 * saveConfig() writes the row, load() reads it back at start. Strings are "" until set.
 */
public class SysOperator {

    private static final String TAG = "SysOperator";
    /**
     * One name for the delete, insert and query statements, so all three address the same table.
     */
    private static final String TABLE = "SysModel";

    private static String userName = "";
    private static String randomCode = "";
    private static String siteId = "";
    private static String sectName = "";
    private static String sectId = "";
    private static String siteIntervalId = "";
    private static String terminalId = "";
    private static String machineId = "";
    /**
     * Stored in the LoginTime column as a long; 0 until set or loaded.
     */
    private static long loginTime;
    /**
     * Stored in the State column as an int; 0 until set or loaded.
     */
    private static int state;
    private static String taskId = "";
    private static String taskName = "";
    private static String category = "";
    private static String productKey = "";
    private static String deviceName = "";
    private static String deviceSecret = "";
    private static String projectId = "";

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        SysOperator.userName = userName;
    }

    public static String getRandomCode() {
        return randomCode;
    }

    public static void setRandomCode(String randomCode) {
        SysOperator.randomCode = randomCode;
    }

    public static String getSiteId() {
        return siteId;
    }

    public static void setSiteId(String siteId) {
        SysOperator.siteId = siteId;
    }

    public static void setSectName(String sectName) {
        SysOperator.sectName = sectName;
    }

    public static String getSectId() {
        return sectId;
    }

    public static void setSectId(String sectId) {
        SysOperator.sectId = sectId;
    }

    public static String getSiteIntervalId() {
        return siteIntervalId;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        SysOperator.siteIntervalId = siteIntervalId;
    }

    public static String getTerminalId() {
        return terminalId;
    }

    public static void setTerminalId(String terminalId) {
        SysOperator.terminalId = terminalId;
    }

    public static String getMachineId() {
        return machineId;
    }

    public static void setMachineId(String machineId) {
        SysOperator.machineId = machineId;
    }

    public static void setLoginTime(long loginTime) {
        SysOperator.loginTime = loginTime;
    }

    public static void setState(int state) {
        SysOperator.state = state;
    }

    public static String getTaskId() {
        return taskId;
    }

    public static void setTaskId(String taskId) {
        SysOperator.taskId = taskId;
    }

    public static String getTaskName() {
        return taskName;
    }

    public static void setTaskName(String taskName) {
        SysOperator.taskName = taskName;
    }

    public static String getCategory() {
        return category;
    }

    public static void setCategory(String category) {
        SysOperator.category = category;
    }

    public static String getProductKey() {
        return productKey;
    }

    public static void setProductKey(String productKey) {
        SysOperator.productKey = productKey;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        SysOperator.deviceName = deviceName;
    }

    public static String getDeviceSecret() {
        return deviceSecret;
    }

    public static void setDeviceSecret(String deviceSecret) {
        SysOperator.deviceSecret = deviceSecret;
    }

    public static String getProjectId() {
        return projectId;
    }

    public static void setProjectId(String projectId) {
        SysOperator.projectId = projectId;
    }

    /**
     * Looked up again on each call instead of being cached, so saving and loading use whichever
     * DB_BASE component the bus holds at that moment. Both callers make this call inside their try
     * block, so an exception from the lookup is logged there like any database error.
     */
    private static DbComponent db() {
        return CanBus.Instance().getDb().getDb("DB_BASE");
    }

    /**
     * Maps null to "" so ContentValues never carries a null string and loaded fields keep the
     * empty-string default; any other value, "" included, passes through unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Replaces the stored row by the current values. Failures are logged; the values in memory
     * stay as they are.
     */
    public static synchronized void saveConfig() {
        try {
            DbComponent db = db();
            // Declared final so the anonymous InsertCallback below can capture it; the callback
            // hands back this same object for its only position.
            final ContentValues cv = new ContentValues();
            cv.put("UserName", text(userName));
            cv.put("RandomCode", text(randomCode));
            cv.put("SiteId", text(siteId));
            cv.put("SectName", text(sectName));
            cv.put("SectionId", text(sectId));
            cv.put("SiteIntervalId", text(siteIntervalId));
            cv.put("TerminalId", text(terminalId));
            cv.put("MachineId", text(machineId));
            cv.put("LoginTime", loginTime);
            cv.put("State", state);
            cv.put("TaskId", text(taskId));
            cv.put("TaskName", text(taskName));
            cv.put("Category", text(category));
            cv.put("ProductKey", text(productKey));
            cv.put("DeviceName", text(deviceName));
            cv.put("DeviceSecret", text(deviceSecret));
            cv.put("ProjectId", text(projectId));
            // The range [0, 1) runs the delete once. The SqlParam is built from the table name
            // only, so DbComponent.delete gets no selection and empties the table, and the insert
            // then leaves a single row. The two steps are not in one transaction: if the insert
            // throws, the table stays empty until the next successful save.
            db.delete(new SqlParam.Builder(TABLE).build(), 0, 1, null);
            // Strategy.REPLACE becomes CONFLICT_REPLACE in DbComponent.insert; position 0 is the
            // only one requested, so exactly one row is written.
            db.insert(new SqlParam.Builder(TABLE).build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return cv;
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "saveConfig:" + ex.getMessage());
        }
    }

    /**
     * Reads the stored row into the fields; with no row they keep their values.
     */
    public static synchronized void load() {
        try {
            // The limit "1" means queryReal runs at most once, for whichever row SQLite returns
            // first, even if the table ever held more rows.
            db().query(new SqlParam.Builder(TABLE).limit("1").build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // Fields are assigned one by one. If a column is missing,
                    // getColumnIndexOrThrow throws partway through and the fields set before it
                    // keep their new values. If that exception leaves the callback,
                    // DbComponent.query catches it, logs it and calls queryEmpty with its message,
                    // so load itself never sees it.
                    userName = text(cursor.getString(cursor.getColumnIndexOrThrow("UserName")));
                    randomCode = text(cursor.getString(cursor.getColumnIndexOrThrow("RandomCode")));
                    siteId = text(cursor.getString(cursor.getColumnIndexOrThrow("SiteId")));
                    sectName = text(cursor.getString(cursor.getColumnIndexOrThrow("SectName")));
                    sectId = text(cursor.getString(cursor.getColumnIndexOrThrow("SectionId")));
                    siteIntervalId = text(cursor.getString(cursor.getColumnIndexOrThrow("SiteIntervalId")));
                    terminalId = text(cursor.getString(cursor.getColumnIndexOrThrow("TerminalId")));
                    machineId = text(cursor.getString(cursor.getColumnIndexOrThrow("MachineId")));
                    // LoginTime and State are read as numbers and skip text(), because only
                    // strings need the null-to-"" mapping.
                    loginTime = cursor.getLong(cursor.getColumnIndexOrThrow("LoginTime"));
                    state = cursor.getInt(cursor.getColumnIndexOrThrow("State"));
                    taskId = text(cursor.getString(cursor.getColumnIndexOrThrow("TaskId")));
                    taskName = text(cursor.getString(cursor.getColumnIndexOrThrow("TaskName")));
                    category = text(cursor.getString(cursor.getColumnIndexOrThrow("Category")));
                    productKey = text(cursor.getString(cursor.getColumnIndexOrThrow("ProductKey")));
                    deviceName = text(cursor.getString(cursor.getColumnIndexOrThrow("DeviceName")));
                    deviceSecret = text(cursor.getString(cursor.getColumnIndexOrThrow("DeviceSecret")));
                    projectId = text(cursor.getString(cursor.getColumnIndexOrThrow("ProjectId")));
                }

                @Override
                protected void queryEmptyReal(String msg) {
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "load:" + ex.getMessage());
        }
    }
}
