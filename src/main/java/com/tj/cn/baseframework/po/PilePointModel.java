/*
 * Carries one designed pile between its table row and code. fromDdCursor fills all seven fields by
 * column position, getContentValues writes them back by column name, and the getters expose the
 * name, design coordinates and diameter. There are no setters, so a model made with the
 * constructor keeps Java defaults (null name, zeros) until a cursor row is read into it.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩点 (DB_BASE PilePointModel): design position and diameter (mm) of a pile.
 */
public class PilePointModel extends DatabaseModel {

    private static final long serialVersionUID = 1L;

    private String PileName;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private float PileDiameter;
    /**
     * IsFirst and IsFinish have no getters; they only pass from the row that was read into the
     * values written back.
     */
    private int IsFirst;
    private int IsFinish;

    public PilePointModel() {
    }

    public String getPileName() {
        return PileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public float getPileDiameter() {
        return PileDiameter;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("PileName", PileName);
        cv.put("DesignX", DesignX);
        cv.put("DesignY", DesignY);
        cv.put("DesignH", DesignH);
        cv.put("PileDiameter", PileDiameter);
        cv.put("IsFirst", IsFirst);
        cv.put("IsFinish", IsFinish);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        PileName = cur.getString(0);
        DesignX = cur.getDouble(1);
        DesignY = cur.getDouble(2);
        DesignH = cur.getDouble(3);
        PileDiameter = cur.getFloat(4);
        IsFirst = cur.getInt(5);
        IsFinish = cur.getInt(6);
    }
}
