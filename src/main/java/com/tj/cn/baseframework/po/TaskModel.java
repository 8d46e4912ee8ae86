/*
 * Holds one task record (its id, name and site code, start and end mileage with DK labels, road
 * length and width, start and end point coordinates, two extra C1/C2 points, rod count, creation
 * time, state and elevation) and moves it between three forms: a ContentValues map keyed by field
 * name, a Cursor row read by position, and a Parcel. All copy routines walk the same 23 fields in
 * one fixed order. The Parcel constructor must read back exactly what writeToParcel wrote. Adding,
 * removing or reordering a field means changing getContentValues, fromDdCursor, the Parcel
 * constructor and writeToParcel in step.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class TaskModel extends DatabaseModel implements Parcelable {

    /**
     * Leaves every field at its Java default (null strings, zero numbers) until fromDdCursor or
     * the setters fill it.
     */
    public TaskModel() {
    }

    /**
     * 任务编号
     */
    private String TaskId;
    /**
     * 任务名称
     */
    private String TaskName;
    /**
     * 项目编码
     */
    private String SiteCode;
    /**
     * 起始里程
     */
    private float StartMile;
    /**
     * 起始DK
     */
    private String StartDk;
    /**
     * 终点里程
     */
    private float EndMile;
    /**
     * 终点DK
     */
    private String EndDk;
    /**
     * 道路长度
     */
    private float RoadLength;
    /**
     * 道路宽度
     */
    private float RoadWidth;
    /**
     * 起点 x
     */
    private double Ax;
    /**
     * 起点 y
     */
    private double Ay;
    /**
     * 起点 h
     */
    private double Ah;
    /**
     * 终点 x
     */
    private double Bx;
    /**
     * 终点 y
     */
    private double By;
    /**
     * 终点 h
     */
    private double Bh;
    /**
     * 实测竿数
     */
    private int Rod;
    /**
     * 任务创建时间
     */
    private long CreateTime;


    /**
     * 任务目前状态
     */
    private int TaskState;

    /**
     * 海拔
     */
    private float Elevation;

    /**
     * C1-x
     */
    private double C1x;
    /**
     * C1-y
     */
    private double C1y;
    /**
     * C2-x
     */
    private double C2x;
    /**
     * C2-y
     */
    private double C2y;


    @Override
    public ContentValues getContentValues() {
        // Keys are the field names verbatim, so they must match the table's column names. Each
        // float, double, int and long is boxed through the matching put overload, and a null
        // String is stored as a null value.
        ContentValues values = new ContentValues();
        values.put("TaskId", getTaskId());
        values.put("TaskName", getTaskName());
        values.put("SiteCode", getSiteCode());
        values.put("StartMile", getStartMile());
        values.put("StartDk", getStartDk());
        values.put("EndMile", getEndMile());
        values.put("EndDk", getEndDk());
        values.put("RoadLength", getRoadLength());
        values.put("RoadWidth", getRoadWidth());
        values.put("Ax", getAx());
        values.put("Ay", getAy());
        values.put("Ah", getAh());
        values.put("Bx", getBx());
        values.put("By", getBy());
        values.put("Bh", getBh());
        values.put("Rod", getRod());
        values.put("CreateTime", getCreateTime());
        values.put("TaskState", getTaskState());
        values.put("Elevation", getElevation());
        values.put("C1x", getC1x());
        values.put("C1y", getC1y());
        values.put("C2x", getC2x());
        values.put("C2y", getC2y());
        return values;
    }

    /**
     * Overwrites all 23 fields from the cursor's current row, so the caller must already have
     * moved the cursor onto a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by column position, not by name: the cursor must list its columns in exactly this
        // order, TaskId at 0 through C2y at 22. For example, if column 9 held the start y value
        // instead of Ax, that value would land in Ax with no error, because getDouble does no name
        // check.
        this.TaskId = cur.getString(0);
        this.TaskName = cur.getString(1);
        this.SiteCode = cur.getString(2);
        this.StartMile = cur.getFloat(3);
        this.StartDk = cur.getString(4);
        this.EndMile = cur.getFloat(5);
        this.EndDk = cur.getString(6);
        this.RoadLength = cur.getFloat(7);
        this.RoadWidth = cur.getFloat(8);
        this.Ax = cur.getDouble(9);
        this.Ay = cur.getDouble(10);
        this.Ah = cur.getDouble(11);
        this.Bx = cur.getDouble(12);
        this.By = cur.getDouble(13);
        this.Bh = cur.getDouble(14);
        this.Rod = cur.getInt(15);
        this.CreateTime = cur.getLong(16);
        this.TaskState = cur.getInt(17);
        this.Elevation = cur.getFloat(18);
        this.C1x = cur.getDouble(19);
        this.C1y = cur.getDouble(20);
        this.C2x = cur.getDouble(21);
        this.C2y = cur.getDouble(22);
    }

    /**
     * Reads the same types in the same order that writeToParcel wrote them. A Parcel carries no
     * field tags, so one mismatched read, such as readFloat where a double was written, shifts
     * every later value. The constructor is protected, so code outside the package and subclasses
     * goes through CREATOR.
     */
    protected TaskModel(Parcel in) {
        TaskId = in.readString();
        TaskName = in.readString();
        SiteCode = in.readString();
        StartMile = in.readFloat();
        StartDk = in.readString();
        EndMile = in.readFloat();
        EndDk = in.readString();
        RoadLength = in.readFloat();
        RoadWidth = in.readFloat();
        Ax = in.readDouble();
        Ay = in.readDouble();
        Ah = in.readDouble();
        Bx = in.readDouble();
        By = in.readDouble();
        Bh = in.readDouble();
        Rod = in.readInt();
        CreateTime = in.readLong();
        TaskState = in.readInt();
        Elevation = in.readFloat();
        C1x = in.readDouble();
        C1y = in.readDouble();
        C2x = in.readDouble();
        C2y = in.readDouble();
    }

    /**
     * Required by the Parcelable contract: createFromParcel unmarshals one task, and newArray
     * sizes arrays of tasks whose slots start out null.
     */
    public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel in) {
            return new TaskModel(in);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    };

    /**
     * Plain accessors with no validation. A change here reaches a database row or a Parcel only
     * when getContentValues or writeToParcel is called again.
     */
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

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public float getStartMile() {
        return StartMile;
    }

    public void setStartMile(float startMile) {
        StartMile = startMile;
    }

    public String getStartDk() {
        return StartDk;
    }

    public void setStartDk(String startDk) {
        StartDk = startDk;
    }

    public float getEndMile() {
        return EndMile;
    }

    public void setEndMile(float endMile) {
        EndMile = endMile;
    }

    public String getEndDk() {
        return EndDk;
    }

    public void setEndDk(String endDk) {
        EndDk = endDk;
    }

    public float getRoadLength() {
        return RoadLength;
    }

    public void setRoadLength(float roadLength) {
        RoadLength = roadLength;
    }

    public float getRoadWidth() {
        return RoadWidth;
    }

    public void setRoadWidth(float roadWidth) {
        RoadWidth = roadWidth;
    }

    public double getAx() {
        return Ax;
    }

    public void setAx(double ax) {
        Ax = ax;
    }

    public double getAy() {
        return Ay;
    }

    public void setAy(double ay) {
        Ay = ay;
    }

    public double getAh() {
        return Ah;
    }

    public void setAh(double ah) {
        Ah = ah;
    }

    public double getBx() {
        return Bx;
    }

    public void setBx(double bx) {
        Bx = bx;
    }

    public double getBy() {
        return By;
    }

    public void setBy(double by) {
        By = by;
    }

    public double getBh() {
        return Bh;
    }

    public void setBh(double bh) {
        Bh = bh;
    }

    public int getRod() {
        return Rod;
    }

    public void setRod(int rod) {
        Rod = rod;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public int getTaskState() {
        return TaskState;
    }

    public void setTaskState(int taskState) {
        TaskState = taskState;
    }

    public float getElevation() {
        return Elevation;
    }

    public void setElevation(float elevation) {
        Elevation = elevation;
    }

    public double getC1x() {
        return C1x;
    }

    public void setC1x(double c1x) {
        C1x = c1x;
    }

    public double getC1y() {
        return C1y;
    }

    public void setC1y(double c1y) {
        C1y = c1y;
    }

    public double getC2x() {
        return C2x;
    }

    public void setC2x(double c2x) {
        C2x = c2x;
    }

    public double getC2y() {
        return C2y;
    }

    public void setC2y(double c2y) {
        C2y = c2y;
    }

    /**
     * Zero means the parcel carries no file descriptors, which holds here since only strings and
     * primitives are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes TaskId first and C2y last, and the flags argument is not used. writeString
        // accepts null, and readString in the Parcel constructor returns that null.
        dest.writeString(TaskId);
        dest.writeString(TaskName);
        dest.writeString(SiteCode);
        dest.writeFloat(StartMile);
        dest.writeString(StartDk);
        dest.writeFloat(EndMile);
        dest.writeString(EndDk);
        dest.writeFloat(RoadLength);
        dest.writeFloat(RoadWidth);
        dest.writeDouble(Ax);
        dest.writeDouble(Ay);
        dest.writeDouble(Ah);
        dest.writeDouble(Bx);
        dest.writeDouble(By);
        dest.writeDouble(Bh);
        dest.writeInt(Rod);
        dest.writeLong(CreateTime);
        dest.writeInt(TaskState);
        dest.writeFloat(Elevation);
        dest.writeDouble(C1x);
        dest.writeDouble(C1y);
        dest.writeDouble(C2x);
        dest.writeDouble(C2y);

    }
}
