/*
 * Holds one data item with two string identifiers, CorrUuid and ReportUuid, plus numeric values
 * and a long Tm. The item moves between Parcel, ContentValues and Cursor forms. All three forms
 * use the same fifteen values in the same order, ending with Tm, which is declared late in the
 * class body but is still handled last everywhere. Pt starts at 1 only for objects built with the
 * no-argument constructor, because both the Parcel path and the cursor path overwrite it.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class CorrDataItemModel extends DatabaseModel implements Parcelable {
    private String CorrUuid;
    private int Od;
    private float Ok;
    private float Wv;
    private float Pv;
    private int Ro;
    private int Co;//矫正点数
    /**
     * The initializer sets 1 before any constructor body runs, so new CorrDataItemModel() gives
     * getPt() == 1. The Parcel constructor and fromDdCursor replace it with the stored value, even
     * when that value is 0.
     */
    private int Pt = 1;
    private int Pn;

    private String ReportUuid;
    private float Fv;//反力
    private float Av;//强度、计算所得
    private float Sv;//级别
    private float Dv;//回弹变形 和 总变形量

    public CorrDataItemModel() {
    }

    /**
     * Reads the fields in writeToParcel's order with matching typed readers; Tm comes last through
     * readLong, pairing with writeLong.
     */
    protected CorrDataItemModel(Parcel in) {
        CorrUuid = in.readString();
        Od = in.readInt();
        Ok = in.readFloat();
        Wv = in.readFloat();
        Pv = in.readFloat();
        Ro = in.readInt();
        Co = in.readInt();
        Pt = in.readInt();
        Pn = in.readInt();
        ReportUuid = in.readString();
        Fv = in.readFloat();
        Av = in.readFloat();
        Sv = in.readFloat();
        Dv = in.readFloat();
        Tm = in.readLong();
    }

    /**
     * Android's required CREATOR hook; each createFromParcel call returns a new object built by
     * the protected constructor.
     */
    public static final Creator<CorrDataItemModel> CREATOR = new Creator<CorrDataItemModel>() {
        @Override
        public CorrDataItemModel createFromParcel(Parcel in) {
            return new CorrDataItemModel(in);
        }

        @Override
        public CorrDataItemModel[] newArray(int size) {
            return new CorrDataItemModel[size];
        }
    };

    public String getCorrUuid() {
        return CorrUuid;
    }

    public void setCorrUuid(String corrUuid) {
        CorrUuid = corrUuid;
    }

    public int getOd() {
        return Od;
    }

    public void setOd(int od) {
        Od = od;
    }

    public float getOk() {
        return Ok;
    }

    public void setOk(float ok) {
        Ok = ok;
    }

    public float getWv() {
        return Wv;
    }

    public void setWv(float wv) {
        Wv = wv;
    }

    public float getPv() {
        return Pv;
    }

    public void setPv(float pv) {
        Pv = pv;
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

    public int getPt() {
        return Pt;
    }

    public void setPt(int pt) {
        Pt = pt;
    }

    public int getPn() {
        return Pn;
    }

    public void setPn(int pn) {
        Pn = pn;
    }

    public String getReportUuid() {
        return ReportUuid;
    }

    public void setReportUuid(String reportUuid) {
        ReportUuid = reportUuid;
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

    public float getDv() {
        return Dv;
    }

    public void setDv(float dv) {
        Dv = dv;
    }

    /**
     * Its place in the source has no effect on serialization. It is last in the Parcel, in
     * ContentValues and at cursor index 14 only because of those methods' own order.
     */
    private long Tm;

    public long getTm() {
        return Tm;
    }

    public void setTm(long tm) {
        Tm = tm;
    }

    /**
     * Uses each field name as its column name. Tm goes in as a Long, so its column must hold the
     * full 64-bit value for getLong in fromDdCursor to return it unchanged.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues ctv = new ContentValues();
        ctv.put("CorrUuid", CorrUuid);
        ctv.put("Od", Od);
        ctv.put("Ok", Ok);
        ctv.put("Wv", Wv);
        ctv.put("Pv", Pv);
        ctv.put("Ro", Ro);
        ctv.put("Co", Co);
        ctv.put("Pt", Pt);
        ctv.put("Pn", Pn);
        ctv.put("ReportUuid", ReportUuid);
        ctv.put("Fv", Fv);
        ctv.put("Av", Av);
        ctv.put("Sv", Sv);
        ctv.put("Dv", Dv);
        ctv.put("Tm", Tm);
        return ctv;
    }

    /**
     * Reads 15 columns by position, from 0 CorrUuid through 14 Tm, so the query must list them in
     * that order. For example, index 9 is read as ReportUuid, so a table that put ReportUuid first
     * would load it into CorrUuid instead.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        CorrUuid = cur.getString(0);
        Od = cur.getInt(1);
        Ok = cur.getFloat(2);
        Wv = cur.getFloat(3);
        Pv = cur.getFloat(4);
        Ro = cur.getInt(5);
        Co = cur.getInt(6);
        Pt = cur.getInt(7);
        Pn = cur.getInt(8);
        ReportUuid = cur.getString(9);
        Fv = cur.getFloat(10);
        Av = cur.getFloat(11);
        Sv = cur.getFloat(12);
        Dv = cur.getFloat(13);
        Tm = cur.getLong(14);
    }

    /**
     * Returns 0 because the Parcel holds only strings and primitives.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CorrUuid);
        dest.writeInt(Od);
        dest.writeFloat(Ok);
        dest.writeFloat(Wv);
        dest.writeFloat(Pv);
        dest.writeInt(Ro);
        dest.writeInt(Co);
        dest.writeInt(Pt);
        dest.writeInt(Pn);
        dest.writeString(ReportUuid);
        dest.writeFloat(Fv);
        dest.writeFloat(Av);
        dest.writeFloat(Sv);
        dest.writeFloat(Dv);
        dest.writeLong(Tm);
    }
}
