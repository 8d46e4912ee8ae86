/*
 * Holds the rolling readings for one grid cell: its row and column, pass count, speed, time,
 * compaction value, amplitude, frequency and depth. The fields are loaded from a database cursor
 * by column position and written back as ContentValues by column name. Equality and hashing look
 * only at row and column, so two readings for the same cell count as one.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.content.ContentValues;
import android.database.Cursor;

public class CrcsRaster {
    private static final String TAG = "CrcsRaster";
    /**
     * 测点位置：行号
     */
    public int row;
    /**
     * 测点位置：列号
     */
    public int col;
    /**
     * 压路机遍数
     */
    public int passCount;
    /**
     * 碾压速度
     */
    public float speed;
    /**
     * 碾压时间
     */
    public long rollerTime;
    /**
     * 压路机压实值
     */
    public float vcv;
    /**
     * 压路机振幅
     */
    public float amp;
    /**
     * 压路机频率
     */
    public float fre;
    /**
     * 压路机深度
     */
    public float depth;

    public CrcsRaster() {
    }

    public CrcsRaster(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public float getVcv() {
        return vcv;
    }

    public void setVcv(float vcv) {
        this.vcv = vcv;
    }

    public float getAmp() {
        return amp;
    }

    public void setAmp(float amp) {
        this.amp = amp;
    }

    public float getFre() {
        return fre;
    }

    public void setFre(float fre) {
        this.fre = fre;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public long getRollerTime() {
        return rollerTime;
    }

    public void setRollerTime(long rollerTime) {
        this.rollerTime = rollerTime;
    }

    /**
     * The cursor must already sit on a row whose columns come in this order: Row, Col, PassCount,
     * VCV, Fre, Amp, Speed, RollerTime, Depth. Index 4 is frequency and 5 is amplitude, which is
     * not the order the fields are declared in.
     */
    public void fromDdCursor(Cursor cur) {
        this.setRow(cur.getInt(0));
        this.setCol(cur.getInt(1));
        this.setPassCount(cur.getInt(2));
        this.setVcv(cur.getFloat(3));
        this.setFre(cur.getFloat(4));
        this.setAmp(cur.getFloat(5));
        this.setSpeed(cur.getFloat(6));
        this.setRollerTime(cur.getLong(7));
        this.setDepth(cur.getFloat(8));
    }

    /**
     * The keys are the table column names, put in the same order that fromDdCursor reads by index,
     * so a row inserted from here reads back field for field.
     */
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("Row", this.row);
        cvs.put("Col", this.col);
        cvs.put("PassCount", this.passCount);
        cvs.put("VCV", this.vcv);
        cvs.put("Fre", this.fre);
        cvs.put("Amp", this.amp);
        cvs.put("Speed", this.speed);
        cvs.put("RollerTime", this.rollerTime);
        cvs.put("Depth", this.depth);
        return cvs;
    }

    @Override
    public boolean equals(Object obj) {
        // Pass count and the sensor values are ignored, so in a set or map a newer reading for a
        // cell matches the older one.
        return obj instanceof CrcsRaster && ((CrcsRaster) obj).row == this.row && ((CrcsRaster) obj).col == this.col;
    }

    @Override
    public int hashCode() {
        // For example, row 1 and col 2 give 31 + 2 = 33, and so do row 0 and col 33; such
        // collisions are still told apart by equals.
        return 31 * row + col;
    }

    @Override
    public String toString() {
        // Pass count comes first, so pass 3 at row 10, col 4 prints as "(3,10,4)".
        return "(" + passCount + "," + row + "," + col + ")";
    }


}
