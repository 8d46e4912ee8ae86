/*
 * Holds one storehouse record tied to a site interval and a task, with layer numbers, a start and
 * end height, a state, a creation time, a width and target values. Like the other models, it
 * converts to and from a Parcel, to ContentValues, and back from a cursor, each in one shared
 * field order. Unlike them, getContentValues reads through the getters, while fromDdCursor and the
 * parcel path set fields directly. Logic added to a getter therefore changes what is stored but
 * not what is loaded.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class StorehouseModel extends DatabaseModel implements Parcelable {

    private String SiteIntervalId;

    private String StorehouseName;

    private int RollerLayer;

    private int LayerNumber;

    private String TaskId;

    private String TaskName;

    private float StartH;

    private float EndH;

    // 仓状态
    private int StorehouseState;

    // 新建时间
    private long CreateTime;

    private float RoadWidth;

    private int RccRound;

    private int TargetPassCount;

    private float TargetVcv;

    /**
     * Reads fourteen values in the exact order writeToParcel writes them.
     */
    protected StorehouseModel(Parcel in) {
        SiteIntervalId = in.readString();
        StorehouseName = in.readString();
        RollerLayer = in.readInt();
        LayerNumber = in.readInt();
        TaskId = in.readString();
        TaskName = in.readString();
        StartH = in.readFloat();
        EndH = in.readFloat();
        StorehouseState = in.readInt();
        // CreateTime is a long, so it must be read with readLong; a readInt here would misalign
        // every later field.
        CreateTime = in.readLong();
        RoadWidth = in.readFloat();
        RccRound = in.readInt();
        TargetPassCount = in.readInt();
        TargetVcv = in.readFloat();
    }


    /**
     * Values come through the getters, so they reflect any logic a getter gains. Keys equal the
     * field names and follow the index order fromDdCursor uses.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("SiteIntervalId", getSiteIntervalId());
        values.put("StorehouseName", getStorehouseName());
        values.put("RollerLayer", getRollerLayer());
        values.put("LayerNumber", getLayerNumber());
        values.put("TaskId", getTaskId());
        values.put("TaskName", getTaskName());
        values.put("StartH", getStartH());
        values.put("EndH", getEndH());
        values.put("StorehouseState", getStorehouseState());
        // CreateTime goes in as a Long, keeping its full 64-bit value.
        values.put("CreateTime", getCreateTime());
        values.put("RoadWidth", getRoadWidth());
        values.put("RccRound", getRccRound());
        values.put("TargetPassCount", getTargetPassCount());
        values.put("TargetVcv", getTargetVcv());
        return values;
    }

    /**
     * Reads by position: index 0 is SiteIntervalId, index 9 is CreateTime (read with getLong) and
     * index 13 is TargetVcv. The query's column order must match, and the cursor must already be
     * on a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        SiteIntervalId = cur.getString(0);
        StorehouseName = cur.getString(1);
        RollerLayer = cur.getInt(2);
        LayerNumber = cur.getInt(3);
        TaskId = cur.getString(4);
        TaskName = cur.getString(5);
        StartH = cur.getFloat(6);
        EndH = cur.getFloat(7);
        StorehouseState = cur.getInt(8);
        CreateTime = cur.getLong(9);
        RoadWidth = cur.getFloat(10);
        RccRound = cur.getInt(11);
        TargetPassCount = cur.getInt(12);
        TargetVcv = cur.getFloat(13);
    }

    /**
     * Until setters or fromDdCursor run, strings are null and numbers are 0.
     */
    public StorehouseModel() {
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getStorehouseName() {
        return StorehouseName;
    }

    public void setStorehouseName(String storehouseName) {
        StorehouseName = storehouseName;
    }

    public int getRollerLayer() {
        return RollerLayer;
    }

    public void setRollerLayer(int rollerLayer) {
        RollerLayer = rollerLayer;
    }

    public int getLayerNumber() {
        return LayerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        LayerNumber = layerNumber;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public float getStartH() {
        return StartH;
    }

    public void setStartH(float startH) {
        StartH = startH;
    }

    public float getEndH() {
        return EndH;
    }

    public void setEndH(float endH) {
        EndH = endH;
    }

    public int getStorehouseState() {
        return StorehouseState;
    }

    public void setStorehouseState(int storehouseState) {
        StorehouseState = storehouseState;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public float getRoadWidth() {
        return RoadWidth;
    }

    public void setRoadWidth(float roadWidth) {
        RoadWidth = roadWidth;
    }

    public int getRccRound() {
        return RccRound;
    }

    public void setRccRound(int rccRound) {
        RccRound = rccRound;
    }

    public int getTargetPassCount() {
        return TargetPassCount;
    }

    public void setTargetPassCount(int targetPassCount) {
        TargetPassCount = targetPassCount;
    }

    public float getTargetVcv() {
        return TargetVcv;
    }

    public void setTargetVcv(float targetVcv) {
        TargetVcv = targetVcv;
    }

    /**
     * Returns 0 because only strings and primitives are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SiteIntervalId);
        dest.writeString(StorehouseName);
        dest.writeInt(RollerLayer);
        dest.writeInt(LayerNumber);
        dest.writeString(TaskId);
        dest.writeString(TaskName);
        dest.writeFloat(StartH);
        dest.writeFloat(EndH);
        dest.writeInt(StorehouseState);
        dest.writeLong(CreateTime);
        dest.writeFloat(RoadWidth);
        dest.writeInt(RccRound);
        dest.writeInt(TargetPassCount);
        dest.writeFloat(TargetVcv);
    }

    /**
     * Returns only the name, so the string form is null when no name has been set.
     */
    @Override
    public String toString() {
        return StorehouseName;
    }

    /**
     * Android's entry point for rebuilding StorehouseModel objects, and arrays of them, from a
     * parcel.
     */
    public static final Creator<StorehouseModel> CREATOR = new Creator<StorehouseModel>() {
        @Override
        public StorehouseModel createFromParcel(Parcel in) {
            return new StorehouseModel(in);
        }

        @Override
        public StorehouseModel[] newArray(int size) {
            return new StorehouseModel[size];
        }
    };
}
