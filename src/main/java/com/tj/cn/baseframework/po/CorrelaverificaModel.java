/*
 * Holds one record that moves through three routes: JSON through Gson's SerializedName keys,
 * Android Parcels between components, and a database row through the DatabaseModel hooks
 * getContentValues and fromDdCursor. The same 31 values travel by position in the Parcel and the
 * cursor, and by column name in ContentValues, so each route must list them in one fixed order:
 * ReportUuid, then the annotated fields as declared, then DataType. The two transient fields stay
 * out of JSON but still travel in the Parcel and the row. toString builds a short label from the
 * filler type, the record id and whether the record is local or downloaded.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.vo.FillerTypeEnum;

public class CorrelaverificaModel extends DatabaseModel implements Parcelable {

    /**
     * Each annotated field is read from and written to JSON under the lowercase key in its
     * annotation, such as "sitecode", while the database column keeps the capitalized spelling
     * used in getContentValues. Renaming the Java field therefore changes neither the JSON key nor
     * the column name.
     */
    @SerializedName("sitecode")
    private String SiteCode;

    @SerializedName("dkname")
    private String DkName;

    @SerializedName("dkilo")
    private float Dkilo;

    @SerializedName("testmile")
    private float TestMile;

    @SerializedName("projectName")
    private String ProjectName;

    @SerializedName("hight1")
    private float Hight1;

    @SerializedName("hight2")
    private float Hight2;

    @SerializedName("fillertype")
    private int FillerType;

    @SerializedName("fillergroup")
    private int FillerGroup;

    @SerializedName("fillthick")
    private float FillThick;

    @SerializedName("devicenum")
    private String DeviceNum;

    @SerializedName("coefr")
    private float Coefr;


    @SerializedName("coefn")
    private int Coefn;

    @SerializedName("regressiona")
    private float Regressiona;

    @SerializedName("regressionb")
    private float Regressionb;

    @SerializedName("normaltype")
    private int NormalType;

    @SerializedName("commdevice")
    private String CommDevice;

    @SerializedName("k30targetv")
    private float K30TargetV;


    @SerializedName("vcvtargetv")
    private float VcvTargetV;

    @SerializedName("detecttime")
    private String DetectTime;

    @SerializedName("remark")
    private String Remark;//备注

    // 检测人
    @SerializedName("tester")
    private String Tester;

    @SerializedName("tcardnum")
    private String TcardNum;

    @SerializedName("manager")
    private String Manager;//审核人

    @SerializedName("managernum")
    private String ManagerNum;

    @SerializedName("ctime")
    private String Ctime;//审核时间

    // 监测人
    @SerializedName("monitor")
    private String Monitor;

    @SerializedName("mcardnum")
    private String McardNum;

    @SerializedName("mtime")
    private String Mtime;

    // 以下字段不参与 JSON 序列化
    private transient String ReportUuid;    // 测试报表id, 即为记录编号ReportUuid
    private transient int DataType; // 测试数据类型，0为本地数据，1为下载数据

    /**
     * Reads values back in exactly the order writeToParcel writes them, because a Parcel carries
     * no field names. If one read is added, dropped or moved without the same change in
     * writeToParcel, every later value lands in the wrong field; for example, the bits of a float
     * would be read as an int.
     */
    protected CorrelaverificaModel(Parcel in) {
        ReportUuid = in.readString();
        SiteCode = in.readString();
        DkName = in.readString();
        Dkilo = in.readFloat();
        TestMile = in.readFloat();
        ProjectName = in.readString();
        Hight1 = in.readFloat();
        Hight2 = in.readFloat();
        FillerType = in.readInt();
        FillerGroup = in.readInt();
        FillThick = in.readFloat();
        DeviceNum = in.readString();
        Coefr = in.readFloat();
        Coefn = in.readInt();
        Regressiona = in.readFloat();
        Regressionb = in.readFloat();
        NormalType = in.readInt();
        CommDevice = in.readString();
        K30TargetV = in.readFloat();
        VcvTargetV = in.readFloat();
        DetectTime = in.readString();
        Remark = in.readString();
        Tester = in.readString();
        TcardNum = in.readString();
        Manager = in.readString();
        ManagerNum = in.readString();
        Ctime = in.readString();
        Monitor = in.readString();
        McardNum = in.readString();
        Mtime = in.readString();
        DataType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ReportUuid is written first even though it is declared last among the fields, to match
        // the first read in the Parcel constructor.
        dest.writeString(ReportUuid);
        dest.writeString(SiteCode);
        dest.writeString(DkName);
        dest.writeFloat(Dkilo);
        dest.writeFloat(TestMile);
        dest.writeString(ProjectName);
        dest.writeFloat(Hight1);
        dest.writeFloat(Hight2);
        dest.writeInt(FillerType);
        dest.writeInt(FillerGroup);
        dest.writeFloat(FillThick);
        dest.writeString(DeviceNum);
        dest.writeFloat(Coefr);
        dest.writeInt(Coefn);
        dest.writeFloat(Regressiona);
        dest.writeFloat(Regressionb);
        dest.writeInt(NormalType);
        dest.writeString(CommDevice);
        dest.writeFloat(K30TargetV);
        dest.writeFloat(VcvTargetV);
        dest.writeString(DetectTime);
        dest.writeString(Remark);
        dest.writeString(Tester);
        dest.writeString(TcardNum);
        dest.writeString(Manager);
        dest.writeString(ManagerNum);
        dest.writeString(Ctime);
        dest.writeString(Monitor);
        dest.writeString(McardNum);
        dest.writeString(Mtime);
        // DataType closes the Parcel, mirroring the final readInt in the constructor.
        dest.writeInt(DataType);
    }

    @Override
    public int describeContents() {
        // Returning 0 states that the flattened contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding the object from a
     * Parcel. createFromParcel hands the Parcel to the protected constructor, so the read order
     * lives in one place.
     */
    public static final Creator<CorrelaverificaModel> CREATOR = new Creator<CorrelaverificaModel>() {
        @Override
        public CorrelaverificaModel createFromParcel(Parcel in) {
            return new CorrelaverificaModel(in);
        }

        @Override
        public CorrelaverificaModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it.
            return new CorrelaverificaModel[size];
        }
    };

    public String getReportUuid() {
        return ReportUuid;
    }

    public void setReportUuid(String reportUuid) {
        ReportUuid = reportUuid;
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

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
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

    public String getDeviceNum() {
        return DeviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        DeviceNum = deviceNum;
    }

    public float getCoefr() {
        return Coefr;
    }

    public void setCoefr(float coefr) {
        Coefr = coefr;
    }

    public int getCoefn() {
        return Coefn;
    }

    public void setCoefn(int coefn) {
        Coefn = coefn;
    }

    public float getRegressiona() {
        return Regressiona;
    }

    public void setRegressiona(float regressiona) {
        Regressiona = regressiona;
    }

    public float getRegressionb() {
        return Regressionb;
    }

    public void setRegressionb(float regressionb) {
        Regressionb = regressionb;
    }

    public int getNormalType() {
        return NormalType;
    }

    public void setNormalType(int normalType) {
        NormalType = normalType;
    }

    public String getCommDevice() {
        return CommDevice;
    }

    public void setCommDevice(String commDevice) {
        CommDevice = commDevice;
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

    public String getDetectTime() {
        return DetectTime;
    }

    public void setDetectTime(String detectTime) {
        DetectTime = detectTime;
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

    public String getCtime() {
        return Ctime;
    }

    public void setCtime(String ctime) {
        Ctime = ctime;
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

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    /**
     * Leaves every field at its Java default: null Strings and zero numbers. DataType therefore
     * starts at 0, which toString shows as 本地. Gson uses a no-argument constructor like this one
     * when one is present.
     */
    public CorrelaverificaModel() {

    }

    @Override
    public ContentValues getContentValues() {
        // Each key must match the table's column name exactly, including the spelling "Hight1" and
        // "Hight2". The typed put overloads keep floats, ints and Strings apart, and a null String
        // is stored as a null value.
        ContentValues ctv = new ContentValues();
        ctv.put("ReportUuid", ReportUuid);
        ctv.put("SiteCode", SiteCode);
        ctv.put("DkName", DkName);
        ctv.put("Dkilo", Dkilo);
        ctv.put("TestMile", TestMile);
        ctv.put("ProjectName", ProjectName);
        ctv.put("Hight1", Hight1);
        ctv.put("Hight2", Hight2);
        ctv.put("FillerType", FillerType);
        ctv.put("FillerGroup", FillerGroup);
        ctv.put("FillThick", FillThick);
        ctv.put("DeviceNum", DeviceNum);
        ctv.put("Coefr", Coefr);
        ctv.put("Coefn", Coefn);
        ctv.put("Regressiona", Regressiona);
        ctv.put("Regressionb", Regressionb);
        ctv.put("NormalType", NormalType);
        ctv.put("CommDevice", CommDevice);
        ctv.put("K30TargetV", K30TargetV);
        ctv.put("VcvTargetV", VcvTargetV);
        ctv.put("DetectTime", DetectTime);
        ctv.put("Remark", Remark);
        ctv.put("Tester", Tester);
        ctv.put("TcardNum", TcardNum);
        ctv.put("Manager", Manager);
        ctv.put("ManagerNum", ManagerNum);
        ctv.put("Ctime", Ctime);
        ctv.put("Monitor", Monitor);
        ctv.put("McardNum", McardNum);
        ctv.put("Mtime", Mtime);
        ctv.put("DataType", DataType);

        return ctv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads columns by position rather than by name. The query must therefore return all 31
        // columns in the same order that getContentValues lists them: index 0 is ReportUuid, 30 is
        // DataType. A SELECT that skips or reorders columns would shift every later value into the
        // wrong field.
        ReportUuid = cur.getString(0);
        SiteCode = cur.getString(1);
        DkName = cur.getString(2);
        Dkilo = cur.getFloat(3);
        TestMile = cur.getFloat(4);
        ProjectName = cur.getString(5);
        Hight1 = cur.getFloat(6);
        Hight2 = cur.getFloat(7);
        FillerType = cur.getInt(8);
        FillerGroup = cur.getInt(9);
        FillThick = cur.getFloat(10);
        DeviceNum = cur.getString(11);
        Coefr = cur.getFloat(12);
        Coefn = cur.getInt(13);
        Regressiona = cur.getFloat(14);
        Regressionb = cur.getFloat(15);
        NormalType = cur.getInt(16);
        CommDevice = cur.getString(17);
        K30TargetV = cur.getFloat(18);
        VcvTargetV = cur.getFloat(19);
        DetectTime = cur.getString(20);
        Remark = cur.getString(21);
        Tester = cur.getString(22);
        TcardNum = cur.getString(23);
        Manager = cur.getString(24);
        ManagerNum = cur.getString(25);
        Ctime = cur.getString(26);
        Monitor = cur.getString(27);
        McardNum = cur.getString(28);
        Mtime = cur.getString(29);
        DataType = cur.getInt(30);
    }

    @Override
    public String toString() {
        // FillerTypeEnum.int2Mode turns the stored filler type code into an enum constant, and
        // that constant's getName() starts the label.
        String filltype = FillerTypeEnum.int2Mode(getFillerType()).getName();
        // For example, a filler name "X", ReportUuid "abc" and DataType 1 give "X:abc-下载". Any
        // DataType other than 0 shows 下载, and a null ReportUuid prints as "null".
        return filltype + ":" + getReportUuid() + "-" + (getDataType() == 0 ? "本地" : "下载");
    }
}
