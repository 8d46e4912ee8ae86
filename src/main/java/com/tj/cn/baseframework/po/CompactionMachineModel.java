/*
 * Describes one compaction machine, with identifiers and names as strings and numeric machine
 * values as floats. The same thirteen fields are carried two ways: as a Parcel, through
 * writeToParcel and the Parcel constructor via CREATOR, and as a database row, through
 * getContentValues and fromDdCursor. Each writer and its reader rely on the same field order, six
 * strings followed by seven floats, so a field that is added or moved must change all four methods
 * at once.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 压路机设备信息
 */
public class CompactionMachineModel extends DatabaseModel implements Parcelable {
    private String DeviceNumber;//设备编号；
    private String PartName;//部件名称；
    private String SelfNumber;//自编号；
    /**
     * CccModel and RollerModel are distinct values, stored at Parcel and cursor positions 3 and 5,
     * so they must not be merged or swapped when mapping.
     */
    private String CccModel;//压路机型号；
    private String RollerNumber;//压路机编号；
    private String RollerModel;//压路机型号；
    private float RollerWeight;//压路机质量；float
    private float Excitingf;//激振力；float
    private float Vibquality;//偏心力矩；float
    private float Linefreq;//线性频率；float
    private float Ratedamplit;//标称振幅；float
    private float WheelWidth;//碾压轮宽度;float
    private float RateSpeed;//额定速度；float

    /**
     * Used when the object is filled through setters or fromDdCursor; strings start null and
     * floats start at 0.0f.
     */
    public CompactionMachineModel() {
    }

    /**
     * Reads six strings and then seven floats, mirroring writeToParcel. Reading a float where a
     * string was written would shift every later value.
     */
    protected CompactionMachineModel(Parcel in) {
        DeviceNumber = in.readString();
        PartName = in.readString();
        SelfNumber = in.readString();
        CccModel = in.readString();
        RollerNumber = in.readString();
        RollerModel = in.readString();
        RollerWeight = in.readFloat();
        Excitingf = in.readFloat();
        Vibquality = in.readFloat();
        Linefreq = in.readFloat();
        Ratedamplit = in.readFloat();
        WheelWidth = in.readFloat();
        RateSpeed = in.readFloat();
    }

    public String getDeviceNumber() {
        return DeviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        DeviceNumber = deviceNumber;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getSelfNumber() {
        return SelfNumber;
    }

    public void setSelfNumber(String selfNumber) {
        SelfNumber = selfNumber;
    }

    public String getCccModel() {
        return CccModel;
    }

    public void setCccModel(String cccModel) {
        CccModel = cccModel;
    }

    public String getRollerNumber() {
        return RollerNumber;
    }

    public void setRollerNumber(String rollerNumber) {
        RollerNumber = rollerNumber;
    }

    public String getRollerModel() {
        return RollerModel;
    }

    public void setRollerModel(String rollerModel) {
        RollerModel = rollerModel;
    }

    public float getRollerWeight() {
        return RollerWeight;
    }

    public void setRollerWeight(float rollerWeight) {
        RollerWeight = rollerWeight;
    }

    public float getExcitingf() {
        return Excitingf;
    }

    public void setExcitingf(float excitingf) {
        Excitingf = excitingf;
    }

    public float getVibquality() {
        return Vibquality;
    }

    public void setVibquality(float vibquality) {
        Vibquality = vibquality;
    }

    public float getLinefreq() {
        return Linefreq;
    }

    public void setLinefreq(float linefreq) {
        Linefreq = linefreq;
    }

    public float getRatedamplit() {
        return Ratedamplit;
    }

    public void setRatedamplit(float ratedamplit) {
        Ratedamplit = ratedamplit;
    }

    public float getWheelWidth() {
        return WheelWidth;
    }

    public void setWheelWidth(float wheelWidth) {
        WheelWidth = wheelWidth;
    }

    public float getRateSpeed() {
        return RateSpeed;
    }

    public void setRateSpeed(float rateSpeed) {
        RateSpeed = rateSpeed;
    }

    /**
     * Builds the row with column names identical to the field names, boxing floats as Float.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DeviceNumber", DeviceNumber);
        contentValues.put("PartName", PartName);
        contentValues.put("SelfNumber", SelfNumber);
        contentValues.put("CccModel", CccModel);
        contentValues.put("RollerNumber", RollerNumber);
        contentValues.put("RollerModel", RollerModel);
        contentValues.put("RollerWeight", RollerWeight);
        contentValues.put("Excitingf", Excitingf);
        contentValues.put("Vibquality", Vibquality);
        contentValues.put("Linefreq", Linefreq);
        contentValues.put("Ratedamplit", Ratedamplit);
        contentValues.put("WheelWidth", WheelWidth);
        contentValues.put("RateSpeed", RateSpeed);
        return contentValues;
    }

    /**
     * Fills fields by column position 0 to 12, so the query must return DeviceNumber through
     * RateSpeed in declaration order. For example, column 6 is read as RollerWeight and column 12
     * as RateSpeed. The cursor must already be positioned on a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        DeviceNumber = cur.getString(0);
        PartName = cur.getString(1);
        SelfNumber = cur.getString(2);
        CccModel = cur.getString(3);
        RollerNumber = cur.getString(4);
        RollerModel = cur.getString(5);
        RollerWeight = cur.getFloat(6);
        Excitingf = cur.getFloat(7);
        Vibquality = cur.getFloat(8);
        Linefreq = cur.getFloat(9);
        Ratedamplit = cur.getFloat(10);
        WheelWidth = cur.getFloat(11);
        RateSpeed = cur.getFloat(12);
    }

    /**
     * Returns 0 because nothing written needs special Parcel handling such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing half of the Parcel contract; its order must match the Parcel constructor line for
     * line. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DeviceNumber);
        dest.writeString(PartName);
        dest.writeString(SelfNumber);
        dest.writeString(CccModel);
        dest.writeString(RollerNumber);
        dest.writeString(RollerModel);
        dest.writeFloat(RollerWeight);
        dest.writeFloat(Excitingf);
        dest.writeFloat(Vibquality);
        dest.writeFloat(Linefreq);
        dest.writeFloat(Ratedamplit);
        dest.writeFloat(WheelWidth);
        dest.writeFloat(RateSpeed);
    }

    /**
     * Declared at the end of the class but still the entry point Android uses to unparcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<CompactionMachineModel> CREATOR = new Creator<CompactionMachineModel>() {
        @Override
        public CompactionMachineModel createFromParcel(Parcel in) {
            return new CompactionMachineModel(in);
        }

        @Override
        public CompactionMachineModel[] newArray(int size) {
            return new CompactionMachineModel[size];
        }
    };
}
