/*
 * Holds one layer row, an id, a name and a state, and copies it to and from the database. Columns
 * are written by name and read back by position 0 to 2.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 分层信息
 */

public class LayerModel extends DatabaseModel {

    private static final String TAG = "LayerModel";
    private int LayerID;
    private String LayerName;
    private int LayerState;

    public int getLayerState() {
        return LayerState;
    }

    public void setLayerState(int layerState) {
        LayerState = layerState;
    }

    public int getLayerID() {
        return LayerID;
    }

    public void setLayerID(int layerID) {
        LayerID = layerID;
    }

    public String getLayerName() {
        return LayerName;
    }

    public void setLayerName(String layerName) {
        LayerName = layerName;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Column names match the field names, and fromDdCursor expects the same three columns in
        // this order.
        cv.put("LayerID", LayerID);
        cv.put("LayerName", LayerName);
        cv.put("LayerState", LayerState);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must list LayerID, LayerName and LayerState at indexes 0, 1 and 2, as written
        // by getContentValues.
        setLayerID(cur.getInt(0));
        setLayerName(cur.getString(1));
        setLayerState(cur.getInt(2));
    }
}
