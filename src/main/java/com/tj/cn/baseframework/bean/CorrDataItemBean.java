/*
 * Holds one record of eight values, the ints Od, Ro, Co, Pt and Pn and the floats Ok, Wv and Pv.
 * For Gson they map to the lower-case keys in the annotations, and writeToParcel and the Parcel
 * constructor carry them across Android Parcels in matching order.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CorrDataItemBean implements Parcelable {

    /**
     * 落锤点号
     */
    @SerializedName("od")
    private int Od;
    /**
     * 测点位置
     */
    @SerializedName("ok")
    private float Ok;
    /**
     * 落锤重量Freq 频率
     */
    @SerializedName("wv")
    private float Wv;
    /**
     * 落锤高度
     */
    @SerializedName("pv")
    private float Pv;
    /**
     * 落锤记录
     */
    @SerializedName("ro")
    private int Ro;
    /**
     * 列号
     */
    @SerializedName("co")
    private int Co;
    /**
     * 测点标志---默认为1
     */
    @SerializedName("pt")
    private int Pt = 1;
    /**
     * 管桩序号
     */
    @SerializedName("pn")
    private int Pn;

    /**
     * Leaves Pt at its initializer value 1 and everything else at 0. Gson builds objects through
     * this constructor, so JSON without a "pt" key keeps Pt at 1, while an explicit "pt"
     * overwrites it.
     */
    public CorrDataItemBean() {
    }


    /**
     * Overwrites Pt with whatever was written, so the default 1 matters only for beans not rebuilt
     * from a Parcel. The order mirrors writeToParcel: Od, Ok, Wv, Pv, Ro, Co, Pt, Pn.
     */
    protected CorrDataItemBean(Parcel in) {
        Od = in.readInt();
        Ok = in.readFloat();
        Wv = in.readFloat();
        Pv = in.readFloat();
        Ro = in.readInt();
        Co = in.readInt();
        Pt = in.readInt();
        Pn = in.readInt();
    }

    /**
     * Android rebuilds beans and bean arrays from a Parcel through this CREATOR, looked up by
     * name.
     */
    public static final Creator<CorrDataItemBean> CREATOR = new Creator<CorrDataItemBean>() {
        @Override
        public CorrDataItemBean createFromParcel(Parcel in) {
            return new CorrDataItemBean(in);
        }

        @Override
        public CorrDataItemBean[] newArray(int size) {
            return new CorrDataItemBean[size];
        }
    };

    public int getOd() {
        return Od;
    }

    public void setOd(int Od) {
        this.Od = Od;
    }

    public float getOk() {
        return Ok;
    }

    public void setOk(float Ok) {
        this.Ok = Ok;
    }

    public float getWv() {
        return Wv;
    }

    public void setWv(float Wv) {
        this.Wv = Wv;
    }

    public float getPv() {
        return Pv;
    }

    public void setPv(float Pv) {
        this.Pv = Pv;
    }

    public int getRo() {
        return Ro;
    }

    public void setRo(int Ro) {
        this.Ro = Ro;
    }

    public int getCo() {
        return Co;
    }

    public void setCo(int Co) {
        this.Co = Co;
    }

    public int getPt() {
        return Pt;
    }

    public void setPt(int Pt) {
        this.Pt = Pt;
    }

    public int getPn() {
        return Pn;
    }

    public void setPn(int Pn) {
        this.Pn = Pn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is one int, three floats, then four ints. Keep it in step with the Parcel
        // constructor, or every later value is misread.
        dest.writeInt(Od);
        dest.writeFloat(Ok);
        dest.writeFloat(Wv);
        dest.writeFloat(Pv);
        dest.writeInt(Ro);
        dest.writeInt(Co);
        dest.writeInt(Pt);
        dest.writeInt(Pn);
    }
}
