/*
 * Stores one legend row in six columns. getContentValues writes them under their field names, and
 * fromDdCursor reads them back by position 0 to 5 in the same order, with LegendId at 0.
 * LegendDaoImpl.queryAll maps rows through fromDdCursor, so its select must return exactly that
 * column order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 图例 (DB_BASE Legend): a value range [LegendStart, LegendEnd] and its ARGB colour, per LegendType.
 */
public class LegendModel extends DatabaseModel {

    private static final long serialVersionUID = 1L;

    private int LegendId;
    private String LegendName;
    /**
     * The range bounds are kept as text, and nothing here parses them for comparison.
     */
    private String LegendStart;
    private String LegendEnd;
    private int LegendColor;
    private int LegendType;

    public LegendModel() {
    }

    /**
     * Id, name and type have setters but no getters, so they are only set here and read through
     * the two database methods.
     */
    public void setLegendId(int legendId) {
        this.LegendId = legendId;
    }

    public void setLegendName(String legendName) {
        this.LegendName = legendName;
    }

    public String getLegendStart() {
        return LegendStart;
    }

    public void setLegendStart(String legendStart) {
        this.LegendStart = legendStart;
    }

    public String getLegendEnd() {
        return LegendEnd;
    }

    public void setLegendEnd(String legendEnd) {
        this.LegendEnd = legendEnd;
    }

    public int getLegendColor() {
        return LegendColor;
    }

    public void setLegendColor(int legendColor) {
        this.LegendColor = legendColor;
    }

    public void setLegendType(int legendType) {
        this.LegendType = legendType;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("LegendId", LegendId);
        cv.put("LegendName", LegendName);
        cv.put("LegendStart", LegendStart);
        cv.put("LegendEnd", LegendEnd);
        cv.put("LegendColor", LegendColor);
        cv.put("LegendType", LegendType);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // LegendId is the first column here, unlike IccsModel, whose index 0 is an Id the model
        // does not hold.
        LegendId = cur.getInt(0);
        LegendName = cur.getString(1);
        LegendStart = cur.getString(2);
        LegendEnd = cur.getString(3);
        LegendColor = cur.getInt(4);
        LegendType = cur.getInt(5);
    }
}
