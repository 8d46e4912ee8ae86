/*
 * Carries one compaction track point in two forms. One is a 37-column table row, written by
 * getContentValues under column names and read by fromDdCursor by position. The other is a binary
 * message body built by toBinary. The message leaves out ID, CoordH, CoordH1, CoordLX2 to
 * CoordRY2, CoordH2, DepthLeft and DepthRight, and puts Accelerometer before Amplitude, while the
 * row has Amplitude first. clone gives a field-for-field copy.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * One compaction track record: a row of DB_SYS SysModel (public fields in CREATE order) and the
 * payload of a SYS track message (toBinary, read back by SysParser).
 */
public class SysTrackModel extends DatabaseModel implements Cloneable {

    private static final long serialVersionUID = 1L;

    /** Little-endian and UTF-8: what SysParser reads with ExChange(false). */
    private static final ByteOrder BINARY_ORDER = ByteOrder.LITTLE_ENDIAN;
    /**
     * With UTF-8 the length prefixes count bytes, not characters: a VehicleID of two Chinese
     * characters is sent as prefix 6 followed by 6 bytes.
     */
    private static final Charset BINARY_CHARSET = Charset.forName("UTF-8");

    public long ID;
    public double CoordX;
    public double CoordY;
    public float CoordH;
    public double Latitude;
    public double Longitude;
    public float Elevation;
    public long Time;
    public String VehicleID;
    public float Speed;
    public int LayerID;
    public int IsForward;
    public int IsDynamic;
    public double VibrateValue;
    public double Frequency;
    public double Amplitude;
    public double Accelerometer;
    public int Satellites;
    public int Qualitylnd;
    public int Material;
    public int OrderNum;
    public float Angle;
    public double CoordLX;
    public double CoordLY;
    public double CoordRX;
    public double CoordRY;
    public float CoordH1;
    public double CoordLX2;
    public double CoordLY2;
    public double CoordRX2;
    public double CoordRY2;
    public float CoordH2;
    /** 搭接宽度 */
    public float DepthLeft;
    /** 温度 */
    public float DepthRight;
    public String SiteIntervalId;
    public int IsHistory;
    public String TaskId;

    public SysTrackModel() {
    }

    /**
     * Object.clone copies each field as it stands; all fields are primitives or immutable Strings,
     * so changing the copy leaves the original alone. The AssertionError cannot be reached because
     * the class implements Cloneable.
     */
    @Override
    public SysTrackModel clone() {
        try {
            return (SysTrackModel) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * ID is left out while it is 0, so SQLite assigns the next one to a new row.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A model filled by fromDdCursor carries its row's ID, so its values include that ID;
        // clearing ID to 0 makes the same model insert as a new row.
        if (ID != 0) cv.put("ID", ID);
        cv.put("CoordX", CoordX);
        cv.put("CoordY", CoordY);
        cv.put("CoordH", CoordH);
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        cv.put("Elevation", Elevation);
        cv.put("Time", Time);
        cv.put("VehicleID", VehicleID);
        cv.put("Speed", Speed);
        cv.put("LayerID", LayerID);
        cv.put("IsForward", IsForward);
        cv.put("IsDynamic", IsDynamic);
        cv.put("VibrateValue", VibrateValue);
        cv.put("Frequency", Frequency);
        cv.put("Amplitude", Amplitude);
        cv.put("Accelerometer", Accelerometer);
        cv.put("Satellites", Satellites);
        cv.put("Qualitylnd", Qualitylnd);
        cv.put("Material", Material);
        cv.put("OrderNum", OrderNum);
        cv.put("Angle", Angle);
        cv.put("CoordLX", CoordLX);
        cv.put("CoordLY", CoordLY);
        cv.put("CoordRX", CoordRX);
        cv.put("CoordRY", CoordRY);
        cv.put("CoordH1", CoordH1);
        cv.put("CoordLX2", CoordLX2);
        cv.put("CoordLY2", CoordLY2);
        cv.put("CoordRX2", CoordRX2);
        cv.put("CoordRY2", CoordRY2);
        cv.put("CoordH2", CoordH2);
        cv.put("DepthLeft", DepthLeft);
        cv.put("DepthRight", DepthRight);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("IsHistory", IsHistory);
        cv.put("TaskId", TaskId);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // The running index reads columns 0 to 36 in field order. A new column needs one line at
        // its table position, and any mismatch shifts every later field.
        int i = 0;
        ID = cur.getLong(i++);
        CoordX = cur.getDouble(i++);
        CoordY = cur.getDouble(i++);
        CoordH = cur.getFloat(i++);
        Latitude = cur.getDouble(i++);
        Longitude = cur.getDouble(i++);
        Elevation = cur.getFloat(i++);
        Time = cur.getLong(i++);
        VehicleID = cur.getString(i++);
        Speed = cur.getFloat(i++);
        LayerID = cur.getInt(i++);
        IsForward = cur.getInt(i++);
        IsDynamic = cur.getInt(i++);
        VibrateValue = cur.getDouble(i++);
        Frequency = cur.getDouble(i++);
        Amplitude = cur.getDouble(i++);
        Accelerometer = cur.getDouble(i++);
        Satellites = cur.getInt(i++);
        Qualitylnd = cur.getInt(i++);
        Material = cur.getInt(i++);
        OrderNum = cur.getInt(i++);
        Angle = cur.getFloat(i++);
        CoordLX = cur.getDouble(i++);
        CoordLY = cur.getDouble(i++);
        CoordRX = cur.getDouble(i++);
        CoordRY = cur.getDouble(i++);
        CoordH1 = cur.getFloat(i++);
        CoordLX2 = cur.getDouble(i++);
        CoordLY2 = cur.getDouble(i++);
        CoordRX2 = cur.getDouble(i++);
        CoordRY2 = cur.getDouble(i++);
        CoordH2 = cur.getFloat(i++);
        DepthLeft = cur.getFloat(i++);
        DepthRight = cur.getFloat(i++);
        SiteIntervalId = cur.getString(i++);
        IsHistory = cur.getInt(i++);
        // The last read uses i without incrementing it, since TaskId at index 36 is the final
        // column.
        TaskId = cur.getString(i);
    }

    /**
     * The SYS track payload in the order SysParser reads it.
     */
    public byte[] toBinary() {
        byte[] vehicle = bytes(VehicleID);
        byte[] site = bytes(SiteIntervalId);
        byte[] task = bytes(TaskId);
        // The fixed part is 160 bytes: 4 doubles, a float, a long, three int length prefixes, four
        // 4-byte fields, 4 doubles, 4 ints, a float, 4 doubles and IsHistory. With VehicleID "R1",
        // no SiteIntervalId and TaskId "T" the buffer is 160 + 2 + 0 + 1 = 163 bytes. A field
        // added below needs its size added here, or a put throws BufferOverflowException.
        int len = 8 * 4 + 4 + 8 + 4 + vehicle.length + 4 * 4 + 8 * 4 + 4 * 4 + 4 + 8 * 4
                + 4 + 4 + site.length + 4 + task.length;
        ByteBuffer buf = ByteBuffer.allocate(len).order(BINARY_ORDER);
        buf.putDouble(CoordX);
        buf.putDouble(CoordY);
        buf.putDouble(Latitude);
        buf.putDouble(Longitude);
        buf.putFloat(Elevation);
        buf.putLong(Time);
        // Each string is written as an int byte count followed by its UTF-8 bytes, with no
        // terminator.
        buf.putInt(vehicle.length).put(vehicle);
        buf.putFloat(Speed);
        buf.putInt(LayerID);
        buf.putInt(IsForward);
        buf.putInt(IsDynamic);
        buf.putDouble(VibrateValue);
        buf.putDouble(Frequency);
        // Accelerometer precedes Amplitude here, the reverse of the row order; the binary order
        // and the column order are kept separately.
        buf.putDouble(Accelerometer);
        buf.putDouble(Amplitude);
        buf.putInt(Satellites);
        buf.putInt(Qualitylnd);
        buf.putInt(Material);
        buf.putInt(OrderNum);
        buf.putFloat(Angle);
        buf.putDouble(CoordLX);
        buf.putDouble(CoordLY);
        buf.putDouble(CoordRX);
        buf.putDouble(CoordRY);
        buf.putInt(IsHistory);
        buf.putInt(site.length).put(site);
        buf.putInt(task.length).put(task);
        // The buffer was allocated at exactly len, so array() returns just the payload with no
        // spare capacity.
        return buf.array();
    }

    private static byte[] bytes(String s) {
        // null and "" both encode as an empty array, so both produce the same zero length prefix.
        return s == null ? new byte[0] : s.getBytes(BINARY_CHARSET);
    }

    @Override
    public String toString() {
        return "SysTrackModel{ID=" + ID + ", VehicleID=" + VehicleID + ", Time=" + Time
                + ", CoordX=" + CoordX + ", CoordY=" + CoordY + ", CoordH=" + CoordH
                + ", Speed=" + Speed + ", Angle=" + Angle + ", IsForward=" + IsForward
                + ", OrderNum=" + OrderNum + ", VibrateValue=" + VibrateValue
                + ", SiteIntervalId=" + SiteIntervalId + ", TaskId=" + TaskId
                + ", IsHistory=" + IsHistory + "}";
    }
}
