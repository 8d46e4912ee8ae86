/*
 * Holds one record of ten values: ints Ro, Co and Tv, floats Vv, Fv, Av, Sv and Dv, and strings Tm
 * and Remark. For Gson each field maps to the lower-case key in its annotation, so JSON "vv" fills
 * Vv. Android Parcels carry it through writeToParcel and the Parcel constructor, which must handle
 * the same fields in the same order.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CccDataItemBean implements Parcelable {

    /**
     * Ro : 0
     * Co : 0
     * Tv : 0
     * Vv : 0
     * Fv : 0
     * Av : 0
     * Sv : 0
     * Tm : 0
     * Dv : 0
     */
    /**检测点行号*/
    @SerializedName("ro")
    private int Ro;
    /**检测点列号*/
    @SerializedName("co")
    private int Co;
    /** 单点验证时间戳*/
    @SerializedName("tv")
    private int Tv;
    /**碾压速度*/
    @SerializedName("vv")
    private float Vv;
    /**频率*/
    @SerializedName("fv")
    private float Fv;
    /**激振力*/
    @SerializedName("av")
    private float Av;
    /**静态压强*/
    @SerializedName("sv")
    private float Sv;
    /**验证时间*/
    @SerializedName("tm")
    private String Tm;
    /**验证遍数*/
    @SerializedName("dv")
    private float Dv;
    /**
     * 备注
     */
    @SerializedName("remark")
    private String Remark;

    /**
     * Gson and callers start from this empty state, with every number 0 and Tm and Remark null.
     */
    public CccDataItemBean() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, field by field and in the same order. Adding,
     * removing or reordering a field on one side only shifts every later value, for example a
     * float would be read where Tm's string was written.
     */
    protected CccDataItemBean(Parcel in) {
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
    }

    /**
     * Android looks up this field by name to rebuild beans and bean arrays from a Parcel, so it
     * must stay public static final and named CREATOR.
     */
    public static final Creator<CccDataItemBean> CREATOR = new Creator<CccDataItemBean>() {
        @Override
        public CccDataItemBean createFromParcel(Parcel in) {
            return new CccDataItemBean(in);
        }

        @Override
        public CccDataItemBean[] newArray(int size) {
            return new CccDataItemBean[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: three ints, four floats, Tm, Dv, Remark. A null Tm or
        // Remark comes back as null.
        dest.writeInt(Ro);
        dest.writeInt(Co);
        dest.writeInt(Tv);
        dest.writeFloat(Vv);
        dest.writeFloat(Fv);
        dest.writeFloat(Av);
        dest.writeFloat(Sv);
        dest.writeString(Tm);
        dest.writeFloat(Dv);
        dest.writeString(Remark);
    }

}
