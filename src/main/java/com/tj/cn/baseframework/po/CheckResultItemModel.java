/*
 * Holds one check result and moves it between three forms. In JSON through Gson, the
 * @SerializedName keys apply and the two transient ids are skipped. In an Android Parcel,
 * writeToParcel and the Parcel constructor must keep the same field order. In a database row,
 * getContentValues writes named columns and fromDdCursor reads them back by position 0 to 11.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class CheckResultItemModel extends DatabaseModel implements Parcelable {
    /**
     * Parcelable requires this; the platform calls it to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<CheckResultItemModel> CREATOR = new Creator<CheckResultItemModel>() {
        @Override
        public CheckResultItemModel createFromParcel(Parcel parcel) {
            return new CheckResultItemModel(parcel);
        }

        @Override
        public CheckResultItemModel[] newArray(int i) {
            return new CheckResultItemModel[i];
        }
    };
    /**
     * transient keeps CheckUuid out of Gson JSON, yet it is still parceled and stored as column 0.
     */
    private transient String CheckUuid;
    @SerializedName("ro")
    private int Ro;
    @SerializedName("co")
    private int Co;
    @SerializedName("tv")
    private int Tv;
    @SerializedName("vv")
    private float Vv;
    @SerializedName("fv")
    private float Fv;
    @SerializedName("av")
    private float Av;
    @SerializedName("sv")
    private float Sv;
    @SerializedName("tm")
    private String Tm;
    @SerializedName("dv")
    private float Dv;
    @SerializedName("remark")
    private String Remark;
    /**
     * Also transient, so absent from JSON, but parceled and stored as the last column, index 11.
     */
    private transient String SiteIntervalId;

    /**
     * Reads must mirror writeToParcel step for step, because a Parcel carries no field names;
     * reading Fv before Vv would swap those two floats without any error.
     */
    protected CheckResultItemModel(Parcel in) {
        CheckUuid = in.readString();
        Ro = in.readInt();
        Co = in.readInt();
        Tv = in.readInt();
        Vv = in.readFloat();
        Fv = in.readFloat();
        Av = in.readFloat();
        Sv = in.readFloat();
        Tm = in.readString();
        Dv = in.readFloat();
        Remark = in.readString();
        SiteIntervalId = in.readString();
    }

    /**
     * The flags argument is ignored; the twelve values go out in the order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(CheckUuid);
        parcel.writeInt(Ro);
        parcel.writeInt(Co);
        parcel.writeInt(Tv);
        parcel.writeFloat(Vv);
        parcel.writeFloat(Fv);
        parcel.writeFloat(Av);
        parcel.writeFloat(Sv);
        parcel.writeString(Tm);
        parcel.writeFloat(Dv);
        parcel.writeString(Remark);
        parcel.writeString(SiteIntervalId);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCheckUuid() {
        return CheckUuid;
    }

    public void setCheckUuid(String checkUuid) {
        CheckUuid = checkUuid;
    }

    public int getRo() {
        return Ro;
    }

    public void setRo(int ro) {
        Ro = ro;
    }

    public int getCo() {
        return Co;
    }

    public void setCo(int co) {
        Co = co;
    }

    public int getTv() {
        return Tv;
    }

    public void setTv(int tv) {
        Tv = tv;
    }

    public float getVv() {
        return Vv;
    }

    public void setVv(float vv) {
        Vv = vv;
    }

    public float getFv() {
        return Fv;
    }

    public void setFv(float fv) {
        Fv = fv;
    }

    public float getAv() {
        return Av;
    }

    public void setAv(float av) {
        Av = av;
    }

    public float getSv() {
        return Sv;
    }

    public void setSv(float sv) {
        Sv = sv;
    }

    public String getTm() {
        return Tm;
    }

    public void setTm(String tm) {
        Tm = tm;
    }

    public float getDv() {
        return Dv;
    }

    public void setDv(float dv) {
        Dv = dv;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public CheckResultItemModel() {
    }

    /**
     * Keys are the column names; the typed put overloads keep Ro, Co and Tv as integers, the five
     * float fields as floats and the three text fields as strings.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues ctv = new ContentValues();
        ctv.put("CheckUuid", CheckUuid);
        ctv.put("Ro", Ro);
        ctv.put("Co", Co);
        ctv.put("Tv", Tv);
        ctv.put("Vv", Vv);
        ctv.put("Fv", Fv);
        ctv.put("Av", Av);
        ctv.put("Sv", Sv);
        ctv.put("Tm", Tm);
        ctv.put("Dv", Dv);
        ctv.put("Remark", Remark);
        ctv.put("SiteIntervalId", SiteIntervalId);
        return ctv;
    }

    /**
     * Reads by column index, not by name, so the query must return the columns in exactly this
     * order, the same order getContentValues lists them; a select with reordered columns puts
     * values into the wrong fields.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        CheckUuid = cur.getString(0);
        Ro = cur.getInt(1);
        Co = cur.getInt(2);
        Tv = cur.getInt(3);
        Vv = cur.getFloat(4);
        Fv = cur.getFloat(5);
        Av = cur.getFloat(6);
        Sv = cur.getFloat(7);
        Tm = cur.getString(8);
        Dv = cur.getFloat(9);
        Remark = cur.getString(10);
        SiteIntervalId = cur.getString(11);
    }

}
