/*
 * Carries the same ten values as CccDataItemBean, with the same types and the same Parcel order,
 * but with lower-case field names and no key annotations. Any name-based JSON mapping therefore
 * uses the field names directly. Parcel support pairs writeToParcel with the Parcel constructor
 * and CREATOR.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckResultDataItemBean implements Parcelable{
    private int ro;
    private int co;
    private int tv;
    private float vv;
    private float fv;
    private float av;
    private float sv;
    private String tm;
    private float dv;
    private String remark;


    /**
     * Leaves every number at 0 and tm and remark null until the setters fill them.
     */
    public CheckResultDataItemBean() {
    }

    /**
     * Must mirror writeToParcel below: ints ro, co, tv, then floats vv, fv, av, sv, then tm, dv
     * and remark. A mismatch misreads every field that follows it.
     */
    protected CheckResultDataItemBean(Parcel in) {
        ro = in.readInt();
        co = in.readInt();
        tv = in.readInt();
        vv = in.readFloat();
        fv = in.readFloat();
        av = in.readFloat();
        sv = in.readFloat();
        tm = in.readString();
        dv = in.readFloat();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ro);
        dest.writeInt(co);
        dest.writeInt(tv);
        dest.writeFloat(vv);
        dest.writeFloat(fv);
        dest.writeFloat(av);
        dest.writeFloat(sv);
        dest.writeString(tm);
        dest.writeFloat(dv);
        dest.writeString(remark);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android uses this public static final CREATOR to rebuild the bean, and arrays of it, from a
     * Parcel.
     */
    public static final Creator<CheckResultDataItemBean> CREATOR = new Creator<CheckResultDataItemBean>() {
        @Override
        public CheckResultDataItemBean createFromParcel(Parcel in) {
            return new CheckResultDataItemBean(in);
        }

        @Override
        public CheckResultDataItemBean[] newArray(int size) {
            return new CheckResultDataItemBean[size];
        }
    };

    public int getRo() {
        return ro;
    }

    public void setRo(int ro) {
        this.ro = ro;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public int getTv() {
        return tv;
    }

    public void setTv(int tv) {
        this.tv = tv;
    }

    public float getVv() {
        return vv;
    }

    public void setVv(float vv) {
        this.vv = vv;
    }

    public float getFv() {
        return fv;
    }

    public void setFv(float fv) {
        this.fv = fv;
    }

    public float getAv() {
        return av;
    }

    public void setAv(float av) {
        this.av = av;
    }

    public float getSv() {
        return sv;
    }

    public void setSv(float sv) {
        this.sv = sv;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public float getDv() {
        return dv;
    }

    public void setDv(float dv) {
        this.dv = dv;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
