/*
 * Carries one record of twenty mutable fields with plain getters and setters, and implements
 * Parcelable so the record can cross Android Parcel boundaries. writeToParcel flattens the fields
 * in a fixed order, and CREATOR rebuilds an object through the protected constructor, which reads
 * them back in that same order. The write list and the read list must stay paired one to one. Any
 * field that is added, removed or retyped has to change in both places at the same position, or
 * every later value is read from the wrong bytes.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqRoadDataBean  implements Parcelable {
    //    machineid:车辆编号
//    bidid:标段编号
//    workzoneid:作业面编号
//    lat:纬度
//    lon:经度
//    elevation:高程
//    coordx:坐标x
//    coordy:坐标y
//    coordz:坐标z
//    speed:速度
//    forward:前后
//    protime:采集时间
//    vibratevalue:振动值
//    frequency:频率
//    temperature:温度
//    angle:俯仰角
//    lapwidth:压实轮幅宽
//    category: 采集数据分类
//    level:级别
//    isvibrate:是否振动
    private String machineId;
    private String bidId;
    private String workzoneId;
    private double lat;
    private double lon;
    private float elevation;
    private double coordX;
    private double coordY;
    private double coordZ;
    private float speed;
    private int forward;
    private String proTime;
    private float vibrateValue;
    private float frequency;
    private float temperature;
    private float angle;
    private float lapWidth;
    private String category;
    private int level;
    private int isVibrate;

    /**
     * Leaves every field at its Java default: strings are null and numbers are 0 until setters
     * run. An object parcelled before being filled sends those defaults.
     */
    public ReqRoadDataBean() {
    }

    /**
     * Rebuilds an object by reading the Parcel in sequence, because a Parcel stores no field
     * names, only values in write order. Each read must match writeToParcel in position and type.
     * For example, after the three strings and the two doubles, the next value is the float
     * elevation; reading it with readDouble would consume the wrong bytes and shift every later
     * field.
     */
    protected ReqRoadDataBean(Parcel in) {
        machineId = in.readString();
        bidId = in.readString();
        workzoneId = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        elevation = in.readFloat();
        coordX = in.readDouble();
        coordY = in.readDouble();
        coordZ = in.readDouble();
        speed = in.readFloat();
        forward = in.readInt();
        proTime = in.readString();
        vibrateValue = in.readFloat();
        frequency = in.readFloat();
        temperature = in.readFloat();
        angle = in.readFloat();
        lapWidth = in.readFloat();
        category = in.readString();
        level = in.readInt();
        isVibrate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(machineId);
        dest.writeString(bidId);
        dest.writeString(workzoneId);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeFloat(elevation);
        dest.writeDouble(coordX);
        dest.writeDouble(coordY);
        dest.writeDouble(coordZ);
        dest.writeFloat(speed);
        dest.writeInt(forward);
        dest.writeString(proTime);
        dest.writeFloat(vibrateValue);
        dest.writeFloat(frequency);
        dest.writeFloat(temperature);
        dest.writeFloat(angle);
        dest.writeFloat(lapWidth);
        dest.writeString(category);
        dest.writeInt(level);
        dest.writeInt(isVibrate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the given size with every slot null.
     */
    public static final Creator<ReqRoadDataBean> CREATOR = new Creator<ReqRoadDataBean>() {
        @Override
        public ReqRoadDataBean createFromParcel(Parcel in) {
            return new ReqRoadDataBean(in);
        }

        @Override
        public ReqRoadDataBean[] newArray(int size) {
            return new ReqRoadDataBean[size];
        }
    };

    public String getMachineId() {
        return machineId;
    }

    /**
     * Setters store the value as given with no checks, so null identifiers and any numeric value
     * pass unchanged through to writeToParcel.
     */
    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getWorkzoneId() {
        return workzoneId;
    }

    public void setWorkzoneId(String workzoneId) {
        this.workzoneId = workzoneId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }

    public double getCoordZ() {
        return coordZ;
    }

    public void setCoordZ(double coordZ) {
        this.coordZ = coordZ;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public String getProTime() {
        return proTime;
    }

    public void setProTime(String proTime) {
        this.proTime = proTime;
    }

    public float getVibrateValue() {
        return vibrateValue;
    }

    public void setVibrateValue(float vibrateValue) {
        this.vibrateValue = vibrateValue;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getLapWidth() {
        return lapWidth;
    }

    public void setLapWidth(float lapWidth) {
        this.lapWidth = lapWidth;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsVibrate() {
        return isVibrate;
    }

    public void setIsVibrate(int isVibrate) {
        this.isVibrate = isVibrate;
    }
}
