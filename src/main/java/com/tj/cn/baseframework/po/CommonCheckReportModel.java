/*
 * Holds one check report record and moves it through three channels: Gson JSON through the
 * SerializedName keys, Android Parcels, and SQLite rows through the DatabaseModel overrides
 * getContentValues and fromDdCursor. Each channel has its own writer and reader, and each pair
 * must agree on order or keys. ReportCode and SiteIntervalId are transient, so they travel in
 * Parcels and database rows but are left out of JSON. A new field must be added to the Parcel
 * constructor, writeToParcel, getContentValues and fromDdCursor together.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class CommonCheckReportModel extends DatabaseModel implements Parcelable {
    /**
     * Marked transient, so Gson neither writes nor reads it, but it is still carried by the Parcel
     * and stored in the database column of the same name.
     */
    private transient String ReportCode;
    /**
     * The SerializedName value is the JSON key Gson uses for this field in both directions, so
     * renaming the Java field leaves the JSON unchanged; the same holds for each annotated field
     * below.
     */
    @SerializedName("sitecode")
    private String SiteCode;//	检测点编号
    @SerializedName("layer")
    private int LayerType;//	结构层类型
    @SerializedName("layernumber")
    private int LayerNumber;//		结构层号码编号
    @SerializedName("datecttime")
    private String DatectTime;//	检测时间	Datetime
    @SerializedName("normaltype")
    private int NormalType;//	0登录未检测，1合格,2不合格	Int
    @SerializedName("trailcode")
    private String TrailCode;//		轨迹编号
    @SerializedName("remark")
    private String Remark;//		备注
    @SerializedName("tester")
    private String Tester;//		检测员
    @SerializedName("tcardnum")
    private String TcardNum;//		检测员身份证号
    @SerializedName("manager")
    private String Manager;//		管理员
    @SerializedName("managernum")
    private String ManagerNum;//		管理员身份证号
    @SerializedName("monitor")
    private String Monitor;//		监理
    @SerializedName("mcardnum")
    private String McardNum;//		监理身份证号
    @SerializedName("dkname")
    private String DkName;//		段块名称
    @SerializedName("k30targetv")
    private float K30TargetV;//	K30要求值	float
    @SerializedName("vcvtargetv")
    private float VcvTargetV;//	Vcv要求值	float
    /**
     * Transient like ReportCode: absent from JSON, but present in the Parcel as the last string
     * and in the database row at column index 17.
     */
    private transient String SiteIntervalId;//		当层检测区间ID：
    //以上为通用数据，不区分检测类别

    protected CommonCheckReportModel(Parcel in) {
        ReportCode = in.readString();
        SiteCode = in.readString();
        LayerType = in.readInt();
        LayerNumber = in.readInt();
        DatectTime = in.readString();
        NormalType = in.readInt();
        TrailCode = in.readString();
        Remark = in.readString();
        Tester = in.readString();
        TcardNum = in.readString();
        Manager = in.readString();
        ManagerNum = in.readString();
        Monitor = in.readString();
        McardNum = in.readString();
        DkName = in.readString();
        K30TargetV = in.readFloat();
        VcvTargetV = in.readFloat();
        SiteIntervalId = in.readString();
    }

    /**
     * Android needs this public static CREATOR to recreate the object from a Parcel or Bundle;
     * createFromParcel builds a new object each call, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<CommonCheckReportModel> CREATOR = new Creator<CommonCheckReportModel>() {
        @Override
        public CommonCheckReportModel createFromParcel(Parcel in) {
            return new CommonCheckReportModel(in);
        }

        @Override
        public CommonCheckReportModel[] newArray(int size) {
            return new CommonCheckReportModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 18 values in the order the Parcel constructor reads them. Strings use writeString,
     * which keeps null as null, and the three ints and two floats use their typed writers; flags
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ReportCode);
        dest.writeString(SiteCode);
        dest.writeInt(LayerType);
        dest.writeInt(LayerNumber);
        dest.writeString(DatectTime);
        dest.writeInt(NormalType);
        dest.writeString(TrailCode);
        dest.writeString(Remark);
        dest.writeString(Tester);
        dest.writeString(TcardNum);
        dest.writeString(Manager);
        dest.writeString(ManagerNum);
        dest.writeString(Monitor);
        dest.writeString(McardNum);
        dest.writeString(DkName);
        dest.writeFloat(K30TargetV);
        dest.writeFloat(VcvTargetV);
        dest.writeString(SiteIntervalId);
    }

    public String getReportCode() {
        return ReportCode;
    }

    public void setReportCode(String reportCode) {
        ReportCode = reportCode;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public int getLayerType() {
        return LayerType;
    }

    public void setLayerType(int layerType) {
        LayerType = layerType;
    }

    public int getLayerNumber() {
        return LayerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        LayerNumber = layerNumber;
    }

    public String getDatectTime() {
        return DatectTime;
    }

    public void setDatectTime(String datectTime) {
        DatectTime = datectTime;
    }

    public int getNormalType() {
        return NormalType;
    }

    public void setNormalType(int normalType) {
        NormalType = normalType;
    }

    public String getTrailCode() {
        return TrailCode;
    }

    public void setTrailCode(String trailCode) {
        TrailCode = trailCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTester() {
        return Tester;
    }

    public void setTester(String tester) {
        Tester = tester;
    }

    public String getTcardNum() {
        return TcardNum;
    }

    public void setTcardNum(String tcardNum) {
        TcardNum = tcardNum;
    }

    public String getManager() {
        return Manager;
    }

    public void setManager(String manager) {
        Manager = manager;
    }

    public String getManagerNum() {
        return ManagerNum;
    }

    public void setManagerNum(String managerNum) {
        ManagerNum = managerNum;
    }

    public String getMonitor() {
        return Monitor;
    }

    public void setMonitor(String monitor) {
        Monitor = monitor;
    }

    public String getMcardNum() {
        return McardNum;
    }

    public void setMcardNum(String mcardNum) {
        McardNum = mcardNum;
    }

    public String getDkName() {
        return DkName;
    }

    public void setDkName(String dkName) {
        DkName = dkName;
    }

    public float getK30TargetV() {
        return K30TargetV;
    }

    public void setK30TargetV(float k30TargetV) {
        K30TargetV = k30TargetV;
    }

    public float getVcvTargetV() {
        return VcvTargetV;
    }

    public void setVcvTargetV(float vcvTargetV) {
        VcvTargetV = vcvTargetV;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    /**
     * Leaves strings null and numbers zero, for callers that fill the object through setters or
     * fromDdCursor.
     */
    public CommonCheckReportModel() {
    }

    /**
     * Maps each field to a column with the same name, boxing ints and floats as Integer and Float;
     * unlike JSON, the transient fields are included. The indices fromDdCursor reads come from the
     * query's column order, not from this put order.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues ctv = new ContentValues();
        ctv.put("ReportCode", ReportCode);
        ctv.put("SiteCode", SiteCode);
        ctv.put("LayerType", LayerType);
        ctv.put("LayerNumber", LayerNumber);
        ctv.put("DatectTime", DatectTime);
        ctv.put("NormalType", NormalType);
        ctv.put("TrailCode", TrailCode);
        ctv.put("Remark", Remark);
        ctv.put("Tester", Tester);
        ctv.put("TcardNum", TcardNum);
        ctv.put("Manager", Manager);
        ctv.put("ManagerNum", ManagerNum);
        ctv.put("Monitor", Monitor);
        ctv.put("McardNum", McardNum);
        ctv.put("DkName", DkName);
        ctv.put("K30TargetV", K30TargetV);
        ctv.put("VcvTargetV", VcvTargetV);
        ctv.put("SiteIntervalId", SiteIntervalId);
        return ctv;
    }

    /**
     * Reads columns by position, not by name. The cursor must already be on a row, with its
     * columns in the order 0 ReportCode through 17 SiteIntervalId. For example, a query that
     * returned SiteCode first would load it into ReportCode and shift every later value by one.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        ReportCode = cur.getString(0);
        SiteCode = cur.getString(1);
        LayerType = cur.getInt(2);
        LayerNumber = cur.getInt(3);
        DatectTime = cur.getString(4);
        NormalType = cur.getInt(5);
        TrailCode = cur.getString(6);
        Remark = cur.getString(7);
        Tester = cur.getString(8);
        TcardNum = cur.getString(9);
        Manager = cur.getString(10);
        ManagerNum = cur.getString(11);
        Monitor = cur.getString(12);
        McardNum = cur.getString(13);
        DkName = cur.getString(14);
        K30TargetV = cur.getFloat(15);
        VcvTargetV = cur.getFloat(16);
        SiteIntervalId = cur.getString(17);
    }
}
