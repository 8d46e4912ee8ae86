/*
 * Maps one road stake row: the chainage text with the left, centre and right point coordinates.
 * getContentValues writes the seven fields by column name and fromDdCursor reads them back by
 * column position, so both lists must follow the table's names and column order when a column is
 * added.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 道路中线与边线 (DB_BASE Road): the chainage text Mile with the left, centre and right points.
 */
public class RoadModel extends DatabaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text such as "DK12+345.6"; MileUtil.toValue turns that text into metres (12345.6)
     * when a number is needed.
     */
    private String Mile;
    private double Lx;
    private double Ly;
    private double Cx;
    private double Cy;
    private double Rx;
    private double Ry;

    public RoadModel() {
    }

    public String getMile() {
        return Mile;
    }

    public void setMile(String mile) {
        this.Mile = mile;
    }

    public double getLx() {
        return Lx;
    }

    public void setLx(double lx) {
        this.Lx = lx;
    }

    public double getLy() {
        return Ly;
    }

    public void setLy(double ly) {
        this.Ly = ly;
    }

    public double getCx() {
        return Cx;
    }

    public void setCx(double cx) {
        this.Cx = cx;
    }

    public double getCy() {
        return Cy;
    }

    public void setCy(double cy) {
        this.Cy = cy;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        this.Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        this.Ry = ry;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Mile is stored as the text given, so the column keeps the prefix and the '+' as written.
        cv.put("Mile", Mile);
        cv.put("Lx", Lx);
        cv.put("Ly", Ly);
        cv.put("Cx", Cx);
        cv.put("Cy", Cy);
        cv.put("Rx", Rx);
        cv.put("Ry", Ry);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Index 0 is Mile, followed by the left, centre and right pairs, each with x before y.
        Mile = cur.getString(0);
        Lx = cur.getDouble(1);
        Ly = cur.getDouble(2);
        Cx = cur.getDouble(3);
        Cy = cur.getDouble(4);
        Rx = cur.getDouble(5);
        Ry = cur.getDouble(6);
    }
}
