/*
 * Maps one material row to and from a Java object. getContentValues puts each field under its
 * column name for writes. fromDdCursor fills the fields from a row by column position, so both
 * must follow the table's column names and order. toString gives list widgets the material name.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 材料 (DB_BASE Material): one material name per MaterialID and MaterialState (layer type).
 */
public class MaterialModel extends DatabaseModel {

    private static final long serialVersionUID = 1L;

    private int MaterialID;
    private String MaterialName;
    private int MaterialState;

    public MaterialModel() {
    }

    public int getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(int value) {
        this.MaterialID = value;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String value) {
        this.MaterialName = value;
    }

    public int getMaterialState() {
        return MaterialState;
    }

    public void setMaterialState(int value) {
        this.MaterialState = value;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // The key strings are the column names; renaming a Java field does not rename its column.
        cv.put("MaterialID", MaterialID);
        cv.put("MaterialName", MaterialName);
        cv.put("MaterialState", MaterialState);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        MaterialID = cur.getInt(0);
        MaterialName = cur.getString(1);
        MaterialState = cur.getInt(2);
    }

    /**
     * The text an ArrayAdapter shows for this material.
     */
    @Override
    public String toString() {
        // A material whose name was never set returns null here.
        return MaterialName;
    }
}
