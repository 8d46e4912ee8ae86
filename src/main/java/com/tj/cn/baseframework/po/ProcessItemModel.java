/*
 * Holds one processing entry, with order and count integers, float measurements, start and end
 * time strings and a remark, and moves it through JSON, Parcels and a database row. Gson maps the
 * annotated fields to short lowercase keys. ProcessUuid and SiteIntervalId are transient, so they
 * are absent from JSON but still carried in the Parcel and the row. The Parcel and cursor code
 * both rely on one fixed order of 15 values, from ProcessUuid first to SiteIntervalId last,
 * matching the column names in getContentValues.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class ProcessItemModel extends DatabaseModel implements Parcelable {
    /**
     * The fields are declared further down, which Java allows. Reads must follow writeToParcel's
     * order exactly, because the Parcel stores values without names. A mismatch shifts every later
     * value into the wrong field.
     */
    protected ProcessItemModel(Parcel in) {
        ProcessUuid = in.readString();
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
        SiteIntervalId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: ProcessUuid first, then the JSON fields as
        // declared, then SiteIntervalId. Keep both methods in step when adding a field.
        dest.writeString(ProcessUuid);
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
        dest.writeString(SiteIntervalId);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the protected constructor, and newArray returns a null-filled array of the given size.
     */
    public static final Creator<ProcessItemModel> CREATOR = new Creator<ProcessItemModel>() {
        @Override
        public ProcessItemModel createFromParcel(Parcel in) {
            return new ProcessItemModel(in);
        }

        @Override
        public ProcessItemModel[] newArray(int size) {
            return new ProcessItemModel[size];
        }
    };

    public String getProcessUuid() {
        return ProcessUuid;
    }

    public void setProcessUuid(String processUuid) {
        ProcessUuid = processUuid;
    }

    public int getOd() {
        return Od;
    }

    public void setOd(int od) {
        Od = od;
    }

    public int getXv() {
        return Xv;
    }

    public void setXv(int xv) {
        Xv = xv;
    }

    public int getNv() {
        return Nv;
    }

    public void setNv(int nv) {
        Nv = nv;
    }

    public float getEv() {
        return Ev;
    }

    public void setEv(float ev) {
        Ev = ev;
    }

    public float getMv() {
        return Mv;
    }

    public void setMv(float mv) {
        Mv = mv;
    }

    public float getRt() {
        return Rt;
    }

    public void setRt(float rt) {
        Rt = rt;
    }

    public String getSt() {
        return St;
    }

    public void setSt(String st) {
        St = st;
    }

    public String getEt() {
        return Et;
    }

    public void setEt(String et) {
        Et = et;
    }

    public float getEr() {
        return Er;
    }

    public void setEr(float er) {
        Er = er;
    }

    public float getK1() {
        return K1;
    }

    public void setK1(float k1) {
        K1 = k1;
    }

    public float getK2() {
        return K2;
    }

    public void setK2(float k2) {
        K2 = k2;
    }

    public float getK3() {
        return K3;
    }

    public void setK3(float k3) {
        K3 = k3;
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

    // 不参与 JSON 序列化
    private transient String ProcessUuid;
    /**
     * JSON keys are the lowercase forms of the field names, for example "od" for Od. Renaming a
     * Java field leaves the JSON key unchanged.
     */
    @SerializedName("od")
    private int Od;// 顺序号

    @SerializedName("xv")
    private int Xv;// 处理序号

    @SerializedName("nv")
    private int Nv;// 处理次数

    @SerializedName("ev")
    private float Ev;// 击实功

    @SerializedName("mv")
    private float Mv;// 填料质量

    @SerializedName("rt")
    private float Rt;//测量值

    @SerializedName("st")
    private String St;// 开始时间

    @SerializedName("et")
    private String Et;//结束时间

    @SerializedName("er")
    private float Er;//压实系数

    @SerializedName("k1")
    private float K1;// 下沉量

    @SerializedName("k2")
    private float K2;// 回弹模量

    @SerializedName("k3")
    private float K3;//变形模量

    @SerializedName("remark")
    private String Remark;//备注

    // 不参与 JSON 序列化
    private transient String SiteIntervalId;

    /**
     * Gives Gson and callers an empty entry with null Strings and zero numbers. The transient ids
     * stay null until a setter or fromDdCursor sets them.
     */
    public ProcessItemModel() {

    }

    @Override
    public ContentValues getContentValues() {
        // Column names repeat the field names. Both transient ids are written here so that a
        // stored row can be found again by its process and site interval.
        ContentValues ctv = new ContentValues();
        ctv.put("ProcessUuid", ProcessUuid);
        ctv.put("Od", Od);
        ctv.put("Xv", Xv);
        ctv.put("Nv", Nv);
        ctv.put("Ev", Ev);
        ctv.put("Mv", Mv);
        ctv.put("Rt", Rt);
        ctv.put("St", St);
        ctv.put("Et", Et);
        ctv.put("Er", Er);
        ctv.put("K1", K1);
        ctv.put("K2", K2);
        ctv.put("K3", K3);
        ctv.put("Remark", Remark);
        ctv.put("SiteIntervalId", SiteIntervalId);
        return ctv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads 15 columns by position, 0 for ProcessUuid through 14 for SiteIntervalId. The query
        // must return them in the order of getContentValues, or values land in the wrong fields.
        ProcessUuid = cur.getString(0);
        Od = cur.getInt(1);
        Xv = cur.getInt(2);
        Nv = cur.getInt(3);
        Ev = cur.getFloat(4);
        Mv = cur.getFloat(5);
        Rt = cur.getFloat(6);
        St = cur.getString(7);
        Et = cur.getString(8);
        Er = cur.getFloat(9);
        K1 = cur.getFloat(10);
        K2 = cur.getFloat(11);
        K3 = cur.getFloat(12);
        Remark = cur.getString(13);
        SiteIntervalId = cur.getString(14);
    }
}
