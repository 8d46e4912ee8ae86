/*
 * Carries one compaction record between callers and the database. Setters fill it, and
 * getContentValues writes 29 named columns. fromDdCursor reads the same fields back by position
 * from index 1 to 29 in declaration order, so the two methods and the table's column order must
 * stay in step. getContentValues puts no Id entry, while fromDdCursor skips index 0.
 * getSiteIntervalId is the class's only getter.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 压实记录: one row of a DB_ICCS table (named by the site interval id) and the JSON body sent to
 * the ICCS platform; the field names are the column names and the JSON keys.
 */
public class IccsModel extends DatabaseModel {

    /**
     * Pins the serialization version, so Java serialization does not derive one from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private String taskCode;
    private String time;
    private String startMile;
    private String endMile;
    private String machineId;
    private String token;
    /**
     * x, y, z and the left and right triples are doubles. They are written with put(String,
     * Double) and read back with getDouble.
     */
    private double x;
    private double y;
    private double z;
    private double leftX;
    private double leftY;
    private double leftZ;
    private double rightX;
    private double rightY;
    private double rightZ;
    /**
     * The float fields are written as Float and read back with getFloat, so they keep float
     * precision on both sides.
     */
    private float speed;
    private float direction;
    private int times;
    private float vcv;
    private float acceleration;
    private float frequency;
    private float amplitude;
    private float waterRate;
    private float temperature;
    private float humidity;
    private float pass_rate;
    private int isValid;
    private String siteIntervalId;
    private int isHistory;

    public IccsModel() {
    }

    /**
     * There are no getters for these values, so a record is built by one setter call per field.
     * Fields never set are written by getContentValues as null strings or zeros.
     */
    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    /**
     * time is kept as a String, and nothing here parses or checks its format.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setStartMile(String startMile) {
        this.startMile = startMile;
    }

    public void setEndMile(String endMile) {
        this.endMile = endMile;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public void setLeftX(double leftX) {
        this.leftX = leftX;
    }

    public void setLeftY(double leftY) {
        this.leftY = leftY;
    }

    public void setLeftZ(double leftZ) {
        this.leftZ = leftZ;
    }

    public void setRightX(double rightX) {
        this.rightX = rightX;
    }

    public void setRightY(double rightY) {
        this.rightY = rightY;
    }

    public void setRightZ(double rightZ) {
        this.rightZ = rightZ;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setVcv(float vcv) {
        this.vcv = vcv;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    public void setWaterRate(float waterRate) {
        this.waterRate = waterRate;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setPass_rate(float pass_rate) {
        this.pass_rate = pass_rate;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getSiteIntervalId() {
        return siteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.siteIntervalId = siteIntervalId;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    /**
     * Keys are the field names in declaration order. No Id key is put, so this object never sets
     * the table's Id column.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A null String put here stores a null value for that column rather than dropping the key.
        cv.put("taskCode", taskCode);
        cv.put("time", time);
        cv.put("startMile", startMile);
        cv.put("endMile", endMile);
        cv.put("machineId", machineId);
        cv.put("token", token);
        cv.put("x", x);
        cv.put("y", y);
        cv.put("z", z);
        cv.put("leftX", leftX);
        cv.put("leftY", leftY);
        cv.put("leftZ", leftZ);
        cv.put("rightX", rightX);
        cv.put("rightY", rightY);
        cv.put("rightZ", rightZ);
        cv.put("speed", speed);
        cv.put("direction", direction);
        cv.put("times", times);
        cv.put("vcv", vcv);
        cv.put("acceleration", acceleration);
        cv.put("frequency", frequency);
        cv.put("amplitude", amplitude);
        cv.put("waterRate", waterRate);
        cv.put("temperature", temperature);
        cv.put("humidity", humidity);
        cv.put("pass_rate", pass_rate);
        cv.put("isValid", isValid);
        cv.put("siteIntervalId", siteIntervalId);
        cv.put("isHistory", isHistory);
        return cv;
    }

    /**
     * Reads a select-all row by position; column 0 is the table's own Id.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Index n holds the n-th column after Id, so taskCode is 1 and isHistory is 29. A query
        // that selects other columns or another order shifts every field read here.
        taskCode = cur.getString(1);
        time = cur.getString(2);
        startMile = cur.getString(3);
        endMile = cur.getString(4);
        machineId = cur.getString(5);
        token = cur.getString(6);
        x = cur.getDouble(7);
        y = cur.getDouble(8);
        z = cur.getDouble(9);
        leftX = cur.getDouble(10);
        leftY = cur.getDouble(11);
        leftZ = cur.getDouble(12);
        rightX = cur.getDouble(13);
        rightY = cur.getDouble(14);
        rightZ = cur.getDouble(15);
        speed = cur.getFloat(16);
        direction = cur.getFloat(17);
        times = cur.getInt(18);
        vcv = cur.getFloat(19);
        acceleration = cur.getFloat(20);
        frequency = cur.getFloat(21);
        amplitude = cur.getFloat(22);
        waterRate = cur.getFloat(23);
        temperature = cur.getFloat(24);
        humidity = cur.getFloat(25);
        pass_rate = cur.getFloat(26);
        isValid = cur.getInt(27);
        siteIntervalId = cur.getString(28);
        // isHistory is last at 29. A new field would need index 30 here and a matching put in
        // getContentValues.
        isHistory = cur.getInt(29);
    }
}
