/*
 * A write-only bean: callers fill it through the setters, and nothing here reads the values back,
 * because serialisation reads the fields directly. The numeric fields are primitives, so an unset
 * one is sent as 0 rather than left out. Unset strings stay null, and Gson's default settings omit
 * them.
 */
package com.tj.cn.baseframework.bean;

/**
 * Periodic position report sent to the IoT platform; Gson turns the field names into the JSON
 * keys.
 */
public class ReqLocationDataBean {
    //    dateTime:定位时间
    //    lat:纬度
    //    lon:经度
    //    elevation:高程
    //    differtime:差分龄期
    //    satCount:卫星数
    //    gnss1/gnss2/gnss3:各天线解状态
    //    courseAngle:航向角
    //    sensorAttribute:传感器属性
    private String dateTime;
    private double lat;
    private double lon;
    private double elevation;
    private int differtime;
    private int satCount;
    /**
     * The three antenna states are separate fields, so each becomes its own key rather than an
     * array.
     */
    private int gnss1;
    private int gnss2;
    private int gnss3;
    private double courseAngle;
    private String sensorAttribute;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setDiffertime(int differtime) {
        this.differtime = differtime;
    }

    public void setSatCount(int satCount) {
        this.satCount = satCount;
    }

    public void setGnss1(int gnss1) {
        this.gnss1 = gnss1;
    }

    public void setGnss2(int gnss2) {
        this.gnss2 = gnss2;
    }

    public void setGnss3(int gnss3) {
        this.gnss3 = gnss3;
    }

    public void setCourseAngle(double courseAngle) {
        this.courseAngle = courseAngle;
    }

    public void setSensorAttribute(String sensorAttribute) {
        this.sensorAttribute = sensorAttribute;
    }
}
