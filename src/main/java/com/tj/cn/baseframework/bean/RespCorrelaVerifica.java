/*
 * Holds one record of twenty fields that Gson can fill from JSON and that can travel through an
 * Android Parcel. Each field carries @SerializedName, so the JSON key is the annotation string,
 * not the capitalized Java field name. writeToParcel and the protected Parcel constructor handle
 * the fields in the same fixed order, and CREATOR connects Android's unmarshalling to that
 * constructor. The only declared constructor reads from a Parcel; there is no no-argument
 * constructor.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RespCorrelaVerifica implements Parcelable {
    /**
     * Renaming a Java field leaves JSON mapping untouched, but changing an annotation string
     * changes which JSON key feeds the field. Keys are matched exactly, case included, so a key
     * that differs in any letter leaves the field at its default.
     */
    @SerializedName("sitecode")
    private String SiteCode;
    @SerializedName("dkname")
    private String DkName;
    @SerializedName("dkilo")
    private float Dkilo;
    @SerializedName("testmile")
    private float TestMile;
    @SerializedName("projectNanme")
    private String ProjectName;
    @SerializedName("reportuuid")
    private String reportUuid;
    /**
     * reportNum is a long, so it is written with writeLong and read with readLong. Using the int
     * pair on either side would misplace every later field.
     */
    @SerializedName("reportnum")
    private long reportNum;
    @SerializedName("fillertype")
    private int FillerType;
    @SerializedName("fillergroup")
    private int FillerGroup;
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
    @SerializedName("k30targetv")
    private float K30TargetV;
    @SerializedName("vcvtargetv")
    private float VcvTargetV;
    @SerializedName("detecttime")
    private String DetectTime;
    @SerializedName("tester")
    private String Tester;
    @SerializedName("monitor")
    private String Monitor;

    /**
     * Reads the values in the exact order writeToParcel writes them, since the Parcel carries no
     * names. For example, the sixth read is the string reportUuid and the seventh is the long
     * reportNum; swapping them would read string data as a number.
     */
    protected RespCorrelaVerifica(Parcel in) {
        SiteCode = in.readString();
        DkName = in.readString();
        Dkilo = in.readFloat();
        TestMile = in.readFloat();
        ProjectName = in.readString();
        reportUuid = in.readString();
        reportNum = in.readLong();
        FillerType = in.readInt();
        FillerGroup = in.readInt();
        DeviceNum = in.readString();
        Coefr = in.readFloat();
        Coefn = in.readInt();
        Regressiona = in.readFloat();
        Regressionb = in.readFloat();
        NormalType = in.readInt();
        K30TargetV = in.readFloat();
        VcvTargetV = in.readFloat();
        DetectTime = in.readString();
        Tester = in.readString();
        Monitor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SiteCode);
        dest.writeString(DkName);
        dest.writeFloat(Dkilo);
        dest.writeFloat(TestMile);
        dest.writeString(ProjectName);
        dest.writeString(reportUuid);
        dest.writeLong(reportNum);
        dest.writeInt(FillerType);
        dest.writeInt(FillerGroup);
        dest.writeString(DeviceNum);
        dest.writeFloat(Coefr);
        dest.writeInt(Coefn);
        dest.writeFloat(Regressiona);
        dest.writeFloat(Regressionb);
        dest.writeInt(NormalType);
        dest.writeFloat(K30TargetV);
        dest.writeFloat(VcvTargetV);
        dest.writeString(DetectTime);
        dest.writeString(Tester);
        dest.writeString(Monitor);
    }

    /**
     * Android finds this public static field by its name when unmarshalling. createFromParcel
     * delegates to the protected constructor, and newArray returns an all-null array of the
     * requested size.
     */
    public static final Creator<RespCorrelaVerifica> CREATOR = new Creator<RespCorrelaVerifica>() {
        @Override
        public RespCorrelaVerifica createFromParcel(Parcel in) {
            return new RespCorrelaVerifica(in);
        }

        @Override
        public RespCorrelaVerifica[] newArray(int size) {
            return new RespCorrelaVerifica[size];
        }
    };

    /**
     * Getters and setters read and replace fields directly with no checks. Their order differs
     * from the Parcel order, which is set only by writeToParcel and the constructor.
     */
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

    public String getReportUuid() {
        return reportUuid;
    }

    public void setReportUuid(String reportUuid) {
        this.reportUuid = reportUuid;
    }

    public long getReportNum() {
        return reportNum;
    }

    public void setReportNum(long reportNum) {
        this.reportNum = reportNum;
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


    public String getTester() {
        return Tester;
    }

    public void setTester(String tester) {
        Tester = tester;
    }

    public String getMonitor() {
        return Monitor;
    }

    public void setMonitor(String monitor) {
        Monitor = monitor;
    }

    public String getDetectTime() {
        return DetectTime;
    }

    public void setDetectTime(String detectTime) {
        DetectTime = detectTime;
    }
}
