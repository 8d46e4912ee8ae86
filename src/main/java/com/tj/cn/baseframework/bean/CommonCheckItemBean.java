/*
 * Holds five values, an int Nb and the floats Mile, CenterMile, Height and Vv, and moves them
 * across Android Parcels in one fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonCheckItemBean implements Parcelable {

    /**
     * Nb : 1
     * Mile : 0
     * CenterMile : 0
     * Height : 0
     * Vv : 0.0
     */

    /**
     * 落锤次序
     */
    private int Nb;
    /**
     * 桩号
     */
    private float Mile;
    /**
     * 测点位置
     */
    private float CenterMile;
    /**
     * 测点高程
     */
    private float Height;
    /**
     * 测点值
     */
    private float Vv;

    /**
     * Starts with all five values at 0.
     */
    public CommonCheckItemBean() {
    }

    /**
     * Reads Nb, Mile, CenterMile, Height and Vv in exactly the order writeToParcel writes them.
     * Changing one side alone corrupts every value after the change.
     */
    protected CommonCheckItemBean(Parcel in) {
        Nb = in.readInt();
        Mile = in.readFloat();
        CenterMile = in.readFloat();
        Height = in.readFloat();
        Vv = in.readFloat();
    }

    /**
     * Android finds this field by name to recreate the bean, or an array of beans, from a Parcel.
     */
    public static final Creator<CommonCheckItemBean> CREATOR = new Creator<CommonCheckItemBean>() {
        @Override
        public CommonCheckItemBean createFromParcel(Parcel in) {
            return new CommonCheckItemBean(in);
        }

        @Override
        public CommonCheckItemBean[] newArray(int size) {
            return new CommonCheckItemBean[size];
        }
    };

    public int getNb() {
        return Nb;
    }

    public void setNb(int Nb) {
        this.Nb = Nb;
    }

    public float getMile() {
        return Mile;
    }

    public void setMile(float Mile) {
        this.Mile = Mile;
    }

    public float getCenterMile() {
        return CenterMile;
    }

    public void setCenterMile(float CenterMile) {
        this.CenterMile = CenterMile;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float Height) {
        this.Height = Height;
    }

    public float getVv() {
        return Vv;
    }

    public void setVv(float Vv) {
        this.Vv = Vv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is one int followed by four floats, with no strings, so there are no nulls to
        // carry.
        dest.writeInt(Nb);
        dest.writeFloat(Mile);
        dest.writeFloat(CenterMile);
        dest.writeFloat(Height);
        dest.writeFloat(Vv);
    }
}
