/*
 * Holds one process-parameter report and converts it between three forms. For JSON, Gson uses the
 * lowercase keys in the SerializedName annotations. For an Android Parcel, the Parcel constructor
 * reads and writeToParcel writes. For a database row, getContentValues builds the values and
 * fromDdCursor reads them back. Parcel reads are positional and cursor reads use column indexes,
 * so each field must sit at the same position in all four of those methods. ProcessCode and
 * SiteIntervalId are transient, so Gson leaves them out of JSON while the parcel and the database
 * still carry them.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 工艺参数上报记录模型类
 */
public class ProcessReportModel extends DatabaseModel implements
        android.os.Parcelable {

    /**
     * Marked transient, so Gson neither writes nor reads it. It is still the first entry in the
     * parcel and column 0 in the cursor, so it survives parceling and storage.
     */
    private transient String ProcessCode;

    /**
     * Gson uses the SerializedName value as the JSON key. Renaming the Java field leaves the JSON
     * format unchanged, but editing this string changes it.
     */
    @com.google.gson.annotations.SerializedName("sitecode")
    private String SiteCode;

    @com.google.gson.annotations.SerializedName("dkname")
    private String DkName;

    @com.google.gson.annotations.SerializedName("dkilo")
    private float Dkilo;

    @com.google.gson.annotations.SerializedName("testmile")
    private float TestMile;

    @com.google.gson.annotations.SerializedName("hight1")
    private float Hight1;

    @com.google.gson.annotations.SerializedName("hight2")
    private float Hight2;

    /**
     * The JSON key here is layer, not the field name, so JSON produced or read elsewhere must use
     * layer for this value.
     */
    @com.google.gson.annotations.SerializedName("layer")
    private int LayerType;

    @com.google.gson.annotations.SerializedName("layernumber")
    private int LayerNumber;

    @com.google.gson.annotations.SerializedName("fillertype")
    private int FillerType;

    @com.google.gson.annotations.SerializedName("fillergroup")
    private int FillerGroup;

    @com.google.gson.annotations.SerializedName("fillthick")
    private float FillThick;

    @com.google.gson.annotations.SerializedName("roadwidth")
    private float RoadWidth;

    @com.google.gson.annotations.SerializedName("rccarea")
    private float RccArea;

    @com.google.gson.annotations.SerializedName("rccround")
    private int RccRound;

    /**
     * Kept as a plain String: no date parsing or format check happens anywhere in this class, and
     * whatever text is set passes unchanged to JSON, the parcel and the database.
     */
    @com.google.gson.annotations.SerializedName("rccdate")
    private String RccDate;

    @com.google.gson.annotations.SerializedName("devicenum")
    private String DeviceNum;

    /**
     * Nothing in this class generates this value; it stays null until a setter, the parcel or a
     * cursor fills it.
     */
    @com.google.gson.annotations.SerializedName("reportuuid")
    private String ReportUuid;

    @com.google.gson.annotations.SerializedName("layerdv")
    private float LayerDv;

    @com.google.gson.annotations.SerializedName("tester")
    private String Tester;

    @com.google.gson.annotations.SerializedName("tcardnum")
    private String TcardNum;

    @com.google.gson.annotations.SerializedName("manager")
    private String Manager;

    @com.google.gson.annotations.SerializedName("managernum")
    private String ManagerNum;

    @com.google.gson.annotations.SerializedName("monitor")
    private String Monitor;

    @com.google.gson.annotations.SerializedName("mcardnum")
    private String McardNum;

    /**
     * Also a plain String like RccDate; no time format is enforced here.
     */
    @com.google.gson.annotations.SerializedName("mtime")
    private String Mtime;

    // 目标K30值
    @com.google.gson.annotations.SerializedName("k30targetv")
    private float K30TargetV;

    // 目标Vcv值
    @com.google.gson.annotations.SerializedName("vcvtargetv")
    private float VcvTargetV;

    // 施工段落ID
    private transient String SiteIntervalId;

    /**
     * Rebuilds a report by reading values strictly in the order writeToParcel wrote them. A Parcel
     * has no field names, so moving or dropping one read misaligns every later field. For example,
     * swapping the Dkilo and TestMile reads would silently exchange the two floats.
     */
    protected ProcessReportModel(Parcel in) {
        ProcessCode = in.readString();
        SiteCode = in.readString();
        DkName = in.readString();
        Dkilo = in.readFloat();
        TestMile = in.readFloat();
        Hight1 = in.readFloat();
        Hight2 = in.readFloat();
        LayerType = in.readInt();
        LayerNumber = in.readInt();
        FillerType = in.readInt();
        FillerGroup = in.readInt();
        FillThick = in.readFloat();
        RoadWidth = in.readFloat();
        RccArea = in.readFloat();
        RccRound = in.readInt();
        RccDate = in.readString();
        DeviceNum = in.readString();
        ReportUuid = in.readString();
        LayerDv = in.readFloat();
        Tester = in.readString();
        TcardNum = in.readString();
        Manager = in.readString();
        ManagerNum = in.readString();
        Monitor = in.readString();
        McardNum = in.readString();
        Mtime = in.readString();
        K30TargetV = in.readFloat();
        VcvTargetV = in.readFloat();
        // Read last because writeToParcel writes it last; the 29 reads here pair one-to-one with
        // the 29 writes below.
        SiteIntervalId = in.readString();
    }

    /**
     * Writes all 29 fields, strings and numbers interleaved in declaration order, including both
     * transient fields; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ProcessCode);
        dest.writeString(SiteCode);
        dest.writeString(DkName);
        dest.writeFloat(Dkilo);
        dest.writeFloat(TestMile);
        dest.writeFloat(Hight1);
        dest.writeFloat(Hight2);
        dest.writeInt(LayerType);
        dest.writeInt(LayerNumber);
        dest.writeInt(FillerType);
        dest.writeInt(FillerGroup);
        dest.writeFloat(FillThick);
        dest.writeFloat(RoadWidth);
        dest.writeFloat(RccArea);
        dest.writeInt(RccRound);
        dest.writeString(RccDate);
        dest.writeString(DeviceNum);
        dest.writeString(ReportUuid);
        dest.writeFloat(LayerDv);
        dest.writeString(Tester);
        dest.writeString(TcardNum);
        dest.writeString(Manager);
        dest.writeString(ManagerNum);
        dest.writeString(Monitor);
        dest.writeString(McardNum);
        dest.writeString(Mtime);
        dest.writeFloat(K30TargetV);
        dest.writeFloat(VcvTargetV);
        dest.writeString(SiteIntervalId);
    }

    /**
     * Returns 0 because only strings and primitives are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this on the receiving side to rebuild a single report, or to allocate an array
     * of them; single objects go through the Parcel constructor.
     */
    public static final Parcelable.Creator<ProcessReportModel> CREATOR = new Parcelable.Creator<ProcessReportModel>() {
        @Override
        public ProcessReportModel createFromParcel(Parcel in) {
            return new ProcessReportModel(in);
        }

        @Override
        public ProcessReportModel[] newArray(int size) {
            return new ProcessReportModel[size];
        }
    };

    public String getProcessCode() {
        return ProcessCode;
    }

    public void setProcessCode(String processCode) {
        ProcessCode = processCode;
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

    public String getDeviceNum() {
        return DeviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        DeviceNum = deviceNum;
    }

    public String getReportUuid() {
        return ReportUuid;
    }

    public void setReportUuid(String reportUuid) {
        ReportUuid = reportUuid;
    }

    public float getLayerDv() {
        return LayerDv;
    }

    public void setLayerDv(float layerDv) {
        LayerDv = layerDv;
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
     * Until setters or fromDdCursor run, every String field is null and every number is 0.
     */
    public ProcessReportModel() {

    }

    /**
     * Builds the values for an insert or update; each column name equals the field name, and the
     * ints and floats are boxed by ContentValues.put. The 29 entries follow the same order
     * fromDdCursor reads by index.
     */
    @Override
    public ContentValues getContentValues() {

        ContentValues ctv = new ContentValues();

        // Transient fields are still stored here, so the database keeps values that JSON drops.
        ctv.put("ProcessCode", this.ProcessCode);

        ctv.put("SiteCode", this.SiteCode);

        ctv.put("DkName", this.DkName);

        ctv.put("Dkilo", this.Dkilo);

        ctv.put("TestMile", this.TestMile);

        ctv.put("Hight1", this.Hight1);

        ctv.put("Hight2", this.Hight2);

        ctv.put("LayerType", this.LayerType);

        ctv.put("LayerNumber", this.LayerNumber);

        ctv.put("FillerType", this.FillerType);

        ctv.put("FillerGroup", this.FillerGroup);

        ctv.put("FillThick", this.FillThick);

        ctv.put("RoadWidth", this.RoadWidth);

        ctv.put("RccArea", this.RccArea);

        ctv.put("RccRound", this.RccRound);

        ctv.put("RccDate", this.RccDate);

        ctv.put("DeviceNum", this.DeviceNum);

        ctv.put("ReportUuid", this.ReportUuid);

        ctv.put("LayerDv", this.LayerDv);

        ctv.put("Tester", this.Tester);

        ctv.put("TcardNum", this.TcardNum);

        ctv.put("Manager", this.Manager);

        ctv.put("ManagerNum", this.ManagerNum);

        ctv.put("Monitor", this.Monitor);

        ctv.put("McardNum", this.McardNum);

        ctv.put("Mtime", this.Mtime);

        ctv.put("K30TargetV", this.K30TargetV);

        ctv.put("VcvTargetV", this.VcvTargetV);

        ctv.put("SiteIntervalId", this.SiteIntervalId);

        return ctv;
    }

    /**
     * Fills this object from the current row by position, not by column name. Column 0 must be
     * ProcessCode, column 3 Dkilo and column 28 SiteIntervalId, so the query must return the
     * columns in exactly this order. The cursor must already point at a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        this.ProcessCode = cur.getString(0);

        this.SiteCode = cur.getString(1);

        this.DkName = cur.getString(2);

        this.Dkilo = cur.getFloat(3);

        this.TestMile = cur.getFloat(4);

        this.Hight1 = cur.getFloat(5);

        this.Hight2 = cur.getFloat(6);

        this.LayerType = cur.getInt(7);

        this.LayerNumber = cur.getInt(8);

        this.FillerType = cur.getInt(9);

        this.FillerGroup = cur.getInt(10);

        this.FillThick = cur.getFloat(11);

        this.RoadWidth = cur.getFloat(12);

        this.RccArea = cur.getFloat(13);

        this.RccRound = cur.getInt(14);

        this.RccDate = cur.getString(15);

        this.DeviceNum = cur.getString(16);

        this.ReportUuid = cur.getString(17);

        this.LayerDv = cur.getFloat(18);

        this.Tester = cur.getString(19);

        this.TcardNum = cur.getString(20);

        this.Manager = cur.getString(21);

        this.ManagerNum = cur.getString(22);

        this.Monitor = cur.getString(23);

        this.McardNum = cur.getString(24);

        this.Mtime = cur.getString(25);

        // Indexes 26 and 27 match the places of K30TargetV and VcvTargetV in getContentValues and
        // the parcel order.
        this.K30TargetV = cur.getFloat(26);

        this.VcvTargetV = cur.getFloat(27);

        // Index 28 is the last column read; extra columns in the cursor are ignored.
        this.SiteIntervalId = cur.getString(28);
    }
}
