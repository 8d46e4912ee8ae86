/*
 * Holds one process summary: ints Od, Xv and Nv, floats Ev, Mv, Rt, Er, K1, K2 and K3, and strings
 * St, Et and Remark. The class only stores values. Nothing here computes the averages or
 * differences its field notes describe, so each field holds whatever a caller sets, 0 or null by
 * default. There are no key annotations, so a name-based JSON mapping uses the capitalized field
 * names as keys. Android Parcels carry it through writeToParcel and the Parcel constructor in one
 * shared order.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessDataItemBean implements Parcelable {

    /**
     * Od : 0
     * Xv : 0
     * Nv : 0
     * Ev : 0.0
     * Mv : 0.0
     * Rt : 0.0
     * St : 0
     * Et : 0
     * Er : 0.0
     * K1 : 0.0
     * K2 : 0.0
     * K3 : 0.0
     * Remark : 0
     */

    /**
     * 测点编号
     */
    private int Od;
    /**
     * 后台标识（计算得到）
     */
    private int Xv;
    /**
     * 合格次数（计算得到）
     */
    private int Nv;
    /**
     * 激振力均值
     */
    private float Ev;
    /**
     * 反弹率均值
     */
    private float Mv;
    /**
     * 反弹率CV 值
     */
    private float Rt;
    /**
     * 反弹率设计值
     */
    private String St;
    /**
     * 激振力设计值
     */
    private String Et;
    /**
     * 碾压厚度均值
     */
    private float Er;
    /**
     * 激振力均值-激振力设计值
     */
    private float K1;
    /**
     * 最大反弹率-最小反弹率
     */
    private float K2;
    /**
     * 碾压厚度平均值-设计值
     */
    private float K3;
    /**
     * 备注
     */
    private String Remark;

    /**
     * Every number starts at 0 and the three strings start at null.
     */
    public ProcessDataItemBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: three ints, three floats, St and Et, four
     * floats, then Remark. Because strings sit in the middle of the layout, reordering any field
     * on one side only misreads every value after it, not just that field.
     */
    protected ProcessDataItemBean(Parcel in) {
        Od = in.readInt();
        Xv = in.readInt();
        Nv = in.readInt();
        Ev = in.readFloat();
        Mv = in.readFloat();
        Rt = in.readFloat();
        St = in.readString();
        Et = in.readString();
        Er = in.readFloat();
        K1 = in.readFloat();
        K2 = in.readFloat();
        K3 = in.readFloat();
        Remark = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR by name to rebuild the bean, and arrays of
     * it, from a Parcel.
     */
    public static final Creator<ProcessDataItemBean> CREATOR = new Creator<ProcessDataItemBean>() {
        @Override
        public ProcessDataItemBean createFromParcel(Parcel in) {
            return new ProcessDataItemBean(in);
        }

        @Override
        public ProcessDataItemBean[] newArray(int size) {
            return new ProcessDataItemBean[size];
        }
    };

    public int getOd() {
        return Od;
    }

    public void setOd(int Od) {
        this.Od = Od;
    }

    public int getXv() {
        return Xv;
    }

    public void setXv(int Xv) {
        this.Xv = Xv;
    }

    public int getNv() {
        return Nv;
    }

    public void setNv(int Nv) {
        this.Nv = Nv;
    }

    public float getEv() {
        return Ev;
    }

    public void setEv(float Ev) {
        this.Ev = Ev;
    }

    public float getMv() {
        return Mv;
    }

    public void setMv(float Mv) {
        this.Mv = Mv;
    }

    public float getRt() {
        return Rt;
    }

    public void setRt(float Rt) {
        this.Rt = Rt;
    }

    public String getSt() {
        return St;
    }

    public void setSt(String St) {
        this.St = St;
    }

    public String getEt() {
        return Et;
    }

    public void setEt(String Et) {
        this.Et = Et;
    }

    public float getEr() {
        return Er;
    }

    public void setEr(float Er) {
        this.Er = Er;
    }

    public float getK1() {
        return K1;
    }

    /**
     * Stored as given; the class never recomputes it from Ev or Et, and Et is a string while K1 is
     * a float.
     */
    public void setK1(float K1) {
        this.K1 = K1;
    }

    public float getK2() {
        return K2;
    }

    public void setK2(float K2) {
        this.K2 = K2;
    }

    public float getK3() {
        return K3;
    }

    public void setK3(float K3) {
        this.K3 = K3;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: Od, Xv, Nv, Ev, Mv, Rt, St, Et, Er, K1, K2, K3, Remark. A null St, Et or Remark
        // comes back as null.
        dest.writeInt(Od);
        dest.writeInt(Xv);
        dest.writeInt(Nv);
        dest.writeFloat(Ev);
        dest.writeFloat(Mv);
        dest.writeFloat(Rt);
        dest.writeString(St);
        dest.writeString(Et);
        dest.writeFloat(Er);
        dest.writeFloat(K1);
        dest.writeFloat(K2);
        dest.writeFloat(K3);
        dest.writeString(Remark);
    }
}
