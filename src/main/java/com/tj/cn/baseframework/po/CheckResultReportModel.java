/*
 * Holds the summary of one check report and moves it between three forms: JSON through Gson, an
 * Android Parcel, and a database row through ContentValues and a Cursor. Gson uses the mostly
 * lowercase keys in the @SerializedName annotations, while the database uses each field's own name
 * as its column key, so one value can have two names (JSON "layer" is column "LayerType"). The 40
 * fields follow one fixed order in writeToParcel, the Parcel constructor, getContentValues and the
 * column indexes of fromDdCursor. A field that is added or moved must be changed in all four
 * places together.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 报告概述
 */
public class CheckResultReportModel extends DatabaseModel implements Parcelable {
    /**
     * Marked transient, so Gson leaves it out of JSON in both directions. It still goes through
     * the Parcel and is stored as the "ReportCode" column, so after Gson parsing it stays null
     * until a setter, a Parcel or a Cursor fills it.
     */
    private transient String ReportCode;
    @SerializedName("sitecode")
    private String SiteCode;
    @SerializedName("dkname")
    private String DkName;
    @SerializedName("dkilo")
    private float Dkilo;
    @SerializedName("testmile")
    private float TestMile;
    /**
     * Gson matches JSON names case-sensitively, so this field accepts both "Hight1" and the
     * lowercase "hight1" that matches its neighbour "hight2"; it is written as "Hight1".
     */
    @SerializedName(value = "Hight1", alternate = {"hight1"})
    private float Hight1;//桩号1
    @SerializedName("hight2")
    private float Hight2;//桩号2
    @SerializedName("devicenum")
    private String DeviceNum;
    /**
     * The JSON key and the column name differ here. For example, {"layer":2} gives LayerType 2,
     * and getContentValues then stores that value under "LayerType", not "layer".
     */
    @SerializedName("layer")
    private int LayerType;
    @SerializedName("layernumber")
    private int LayerNumber;///层号
    @SerializedName("fillertype")
    private int FillerType;
    @SerializedName("fillergroup")
    private int FillerGroup;
    @SerializedName("fillthick")
    private float FillThick;///填料厚度
    @SerializedName("roadwidth")
    private float RoadWidth;///路中线宽度
    @SerializedName("rccarea")
    private float RccArea;///压实面积
    @SerializedName("rccround")
    private int RccRound;
    @SerializedName("rccdate")
    private String RccDate;///压实日期
    @SerializedName("maxvalue")
    private float MaxValue;///最大值
    @SerializedName("minvalue")
    private float MinValue;///最小值
    @SerializedName("meanvalue")
    private float MeanValue;///平均值
    @SerializedName("standdevia")
    private float StandDevia;///标准偏差
    @SerializedName("rt")
    private float Rt;///水稳类型
    @SerializedName("st")
    private String St;
    @SerializedName("et")
    private String Et;
    @SerializedName("layerdv")
    private float LayerDv;///层测值
    @SerializedName("groupnum")
    private int GroupNum;
    @SerializedName("groupinfo")
    private int GroupInfo;
    @SerializedName("remark")
    private String Remark;
    @SerializedName("reportuuid")
    private String ReportUuid;
    @SerializedName("tester")
    private String Tester;
    @SerializedName("tcardnum")
    private String TcardNum;
    @SerializedName("manager")
    private String Manager;
    @SerializedName("managernum")
    private String ManagerNum;
    @SerializedName("monitor")
    private String Monitor;
    @SerializedName("mcardnum")
    private String McardNum;
    @SerializedName("mtime")
    private String Mtime;
    @SerializedName("meanspeed")
    private float MeanSpeed;//平均速度
    @SerializedName("k30targetv")
    private float K30TargetV;//K30目标值
    @SerializedName("vcvtargetv")
    private float VcvTargetV;//变异系数目标值
    /**
     * Like ReportCode, it is transient and skipped by Gson, but it is written to the Parcel and to
     * the "SiteIntervalId" column. CommonCheckItemModel has a field with the same name and column
     * key.
     */
    private transient String SiteIntervalId;


    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Parcel values carry no names, so
     * each read must match the type and position of the matching write. One missing or reordered
     * call shifts every later field, for example a float read where a string was written.
     */
    protected CheckResultReportModel(Parcel in) {
        ReportCode = in.readString();
        SiteCode = in.readString();
        DkName = in.readString();
        Dkilo = in.readFloat();
        TestMile = in.readFloat();
        Hight1 = in.readFloat();
        Hight2 = in.readFloat();
        DeviceNum = in.readString();
        LayerType = in.readInt();
        LayerNumber = in.readInt();
        FillerType = in.readInt();
        FillerGroup = in.readInt();
        FillThick = in.readFloat();
        RoadWidth = in.readFloat();
        RccArea = in.readFloat();
        RccRound = in.readInt();
        RccDate = in.readString();
        MaxValue = in.readFloat();
        MinValue = in.readFloat();
        MeanValue = in.readFloat();
        StandDevia = in.readFloat();
        Rt = in.readFloat();
        St = in.readString();
        Et = in.readString();
        LayerDv = in.readFloat();
        GroupNum = in.readInt();
        GroupInfo = in.readInt();
        Remark = in.readString();
        ReportUuid = in.readString();
        Tester = in.readString();
        TcardNum = in.readString();
        Manager = in.readString();
        ManagerNum = in.readString();
        Monitor = in.readString();
        McardNum = in.readString();
        Mtime = in.readString();
        MeanSpeed = in.readFloat();
        K30TargetV = in.readFloat();
        VcvTargetV = in.readFloat();
        SiteIntervalId = in.readString();
    }

    /**
     * Android finds this public static CREATOR field when it unparcels the class, so it must keep
     * this exact name and modifiers.
     */
    public static final Creator<CheckResultReportModel> CREATOR = new Creator<CheckResultReportModel>() {
        @Override
        public CheckResultReportModel createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which keeps the read order in one place next
            // to writeToParcel.
            return new CheckResultReportModel(in);
        }

        @Override
        public CheckResultReportModel[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new CheckResultReportModel[size];
        }
    };

    public String getReportCode() {
        return ReportCode;
    }

    /**
     * Besides a Parcel or a Cursor, this setter is the only way to give ReportCode a value,
     * because JSON parsing skips the field.
     */
    public void setReportCode(String reportCode) {
        ReportCode = reportCode;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getDkName() {
        return DkName;
    }

    public void setDkName(String dkName) {
        DkName = dkName;
    }

    public float getDkilo() {
        return Dkilo;
    }

    public void setDkilo(float dkilo) {
        Dkilo = dkilo;
    }

    public float getTestMile() {
        return TestMile;
    }

    public void setTestMile(float testMile) {
        TestMile = testMile;
    }

    public float getHight1() {
        return Hight1;
    }

    public void setHight1(float hight1) {
        Hight1 = hight1;
    }

    public float getHight2() {
        return Hight2;
    }

    public void setHight2(float hight2) {
        Hight2 = hight2;
    }

    public String getDeviceNum() {
        return DeviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        DeviceNum = deviceNum;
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

    public int getFillerType() {
        return FillerType;
    }

    public void setFillerType(int fillerType) {
        FillerType = fillerType;
    }

    public int getFillerGroup() {
        return FillerGroup;
    }

    public void setFillerGroup(int fillerGroup) {
        FillerGroup = fillerGroup;
    }

    public float getFillThick() {
        return FillThick;
    }

    public void setFillThick(float fillThick) {
        FillThick = fillThick;
    }

    public float getRoadWidth() {
        return RoadWidth;
    }

    public void setRoadWidth(float roadWidth) {
        RoadWidth = roadWidth;
    }

    public float getRccArea() {
        return RccArea;
    }

    public void setRccArea(float rccArea) {
        RccArea = rccArea;
    }

    public int getRccRound() {
        return RccRound;
    }

    public void setRccRound(int rccRound) {
        RccRound = rccRound;
    }

    public String getRccDate() {
        return RccDate;
    }

    public void setRccDate(String rccDate) {
        RccDate = rccDate;
    }

    public float getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(float maxValue) {
        MaxValue = maxValue;
    }

    public float getMinValue() {
        return MinValue;
    }

    public void setMinValue(float minValue) {
        MinValue = minValue;
    }

    public float getMeanValue() {
        return MeanValue;
    }

    public void setMeanValue(float meanValue) {
        MeanValue = meanValue;
    }

    public float getStandDevia() {
        return StandDevia;
    }

    public void setStandDevia(float standDevia) {
        StandDevia = standDevia;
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

    public float getLayerDv() {
        return LayerDv;
    }

    public void setLayerDv(float layerDv) {
        LayerDv = layerDv;
    }

    public int getGroupNum() {
        return GroupNum;
    }

    public void setGroupNum(int groupNum) {
        GroupNum = groupNum;
    }

    public int getGroupInfo() {
        return GroupInfo;
    }

    public void setGroupInfo(int groupInfo) {
        GroupInfo = groupInfo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getReportUuid() {
        return ReportUuid;
    }

    public void setReportUuid(String reportUuid) {
        ReportUuid = reportUuid;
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

    public String getMtime() {
        return Mtime;
    }

    public void setMtime(String mtime) {
        Mtime = mtime;
    }

    public float getMeanSpeed() {
        return MeanSpeed;
    }

    public void setMeanSpeed(float meanSpeed) {
        MeanSpeed = meanSpeed;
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

    /**
     * As with ReportCode, this setter is needed after Gson parsing, which leaves this transient
     * field null.
     */
    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    /**
     * Leaves every field at its Java default: null strings and 0 numbers. Gson uses this
     * constructor when it is present, and fromDdCursor overwrites every field of an instance made
     * this way.
     */
    public CheckResultReportModel() {
    }

    /**
     * Builds one entry per field, with the field name as the column key, including the two
     * transient fields that JSON omits. A null string is stored as a null value rather than
     * skipped, so each row always has all 40 keys.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues ctv = new ContentValues();

        ctv.put("ReportCode", ReportCode);
        ctv.put("SiteCode", SiteCode);
        ctv.put("DkName", DkName);
        // Float and int fields are boxed into Float and Integer entries, and primitives cannot be
        // null, so an unset number is stored as 0 rather than null.
        ctv.put("Dkilo", Dkilo);
        ctv.put("TestMile", TestMile);
        ctv.put("Hight1", Hight1);
        ctv.put("Hight2", Hight2);
        ctv.put("DeviceNum", DeviceNum);
        ctv.put("LayerType", LayerType);
        ctv.put("LayerNumber", LayerNumber);
        ctv.put("FillerType", FillerType);
        ctv.put("FillerGroup", FillerGroup);
        ctv.put("FillThick", FillThick);
        ctv.put("RoadWidth", RoadWidth);
        ctv.put("RccArea", RccArea);
        ctv.put("RccRound", RccRound);
        ctv.put("RccDate", RccDate);
        ctv.put("MaxValue", MaxValue);
        ctv.put("MinValue", MinValue);
        ctv.put("MeanValue", MeanValue);
        ctv.put("StandDevia", StandDevia);
        ctv.put("Rt", Rt);
        ctv.put("St", St);
        ctv.put("Et", Et);
        ctv.put("LayerDv", LayerDv);
        ctv.put("GroupNum", GroupNum);
        ctv.put("GroupInfo", GroupInfo);
        ctv.put("Remark", Remark);
        ctv.put("ReportUuid", ReportUuid);
        ctv.put("Tester", Tester);
        ctv.put("TcardNum", TcardNum);
        ctv.put("Manager", Manager);
        ctv.put("ManagerNum", ManagerNum);
        ctv.put("Monitor", Monitor);
        ctv.put("McardNum", McardNum);
        ctv.put("Mtime", Mtime);
        ctv.put("MeanSpeed", MeanSpeed);
        ctv.put("K30TargetV", K30TargetV);
        ctv.put("VcvTargetV", VcvTargetV);
        ctv.put("SiteIntervalId", SiteIntervalId);

        return ctv;
    }

    /**
     * Reads the current row by column index, not by name, so it assumes the cursor's columns come
     * in exactly the order of getContentValues. For example, index 5 lands in Hight1 and index 39
     * in SiteIntervalId. The cursor must already be positioned on a row. A query that selects
     * columns in another order assigns values to the wrong fields without any name check.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        ReportCode = cur.getString(0);
        SiteCode = cur.getString(1);
        DkName = cur.getString(2);
        Dkilo = cur.getFloat(3);
        TestMile = cur.getFloat(4);
        Hight1 = cur.getFloat(5);
        Hight2 = cur.getFloat(6);
        DeviceNum = cur.getString(7);
        LayerType = cur.getInt(8);
        LayerNumber = cur.getInt(9);
        FillerType = cur.getInt(10);
        FillerGroup = cur.getInt(11);
        FillThick = cur.getFloat(12);
        RoadWidth = cur.getFloat(13);
        RccArea = cur.getFloat(14);
        RccRound = cur.getInt(15);
        RccDate = cur.getString(16);
        MaxValue = cur.getFloat(17);
        MinValue = cur.getFloat(18);
        MeanValue = cur.getFloat(19);
        StandDevia = cur.getFloat(20);
        // Rt is read with getFloat to match its float type, even though the neighbouring St and Et
        // are strings.
        Rt = cur.getFloat(21);
        St = cur.getString(22);
        Et = cur.getString(23);
        LayerDv = cur.getFloat(24);
        GroupNum = cur.getInt(25);
        GroupInfo = cur.getInt(26);
        Remark = cur.getString(27);
        ReportUuid = cur.getString(28);
        Tester = cur.getString(29);
        TcardNum = cur.getString(30);
        Manager = cur.getString(31);
        ManagerNum = cur.getString(32);
        Monitor = cur.getString(33);
        McardNum = cur.getString(34);
        Mtime = cur.getString(35);
        MeanSpeed = cur.getFloat(36);
        K30TargetV = cur.getFloat(37);
        VcvTargetV = cur.getFloat(38);
        // Index 39 is the last of the 40 columns, matching the last key in getContentValues and
        // the last value in writeToParcel.
        SiteIntervalId = cur.getString(39);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order and ignores flags. writeString accepts null and the
     * matching readString gives it back as null, so unset strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ReportCode);
        dest.writeString(SiteCode);
        dest.writeString(DkName);
        dest.writeFloat(Dkilo);
        dest.writeFloat(TestMile);
        dest.writeFloat(Hight1);
        dest.writeFloat(Hight2);
        dest.writeString(DeviceNum);
        dest.writeInt(LayerType);
        dest.writeInt(LayerNumber);
        dest.writeInt(FillerType);
        dest.writeInt(FillerGroup);
        dest.writeFloat(FillThick);
        dest.writeFloat(RoadWidth);
        dest.writeFloat(RccArea);
        dest.writeInt(RccRound);
        dest.writeString(RccDate);
        dest.writeFloat(MaxValue);
        dest.writeFloat(MinValue);
        dest.writeFloat(MeanValue);
        dest.writeFloat(StandDevia);
        dest.writeFloat(Rt);
        dest.writeString(St);
        dest.writeString(Et);
        dest.writeFloat(LayerDv);
        dest.writeInt(GroupNum);
        dest.writeInt(GroupInfo);
        dest.writeString(Remark);
        dest.writeString(ReportUuid);
        dest.writeString(Tester);
        dest.writeString(TcardNum);
        dest.writeString(Manager);
        dest.writeString(ManagerNum);
        dest.writeString(Monitor);
        dest.writeString(McardNum);
        dest.writeString(Mtime);
        dest.writeFloat(MeanSpeed);
        dest.writeFloat(K30TargetV);
        dest.writeFloat(VcvTargetV);
        // SiteIntervalId is written last and read last in the constructor. A new field has to take
        // the same position in both methods.
        dest.writeString(SiteIntervalId);
    }
}
