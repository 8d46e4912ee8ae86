package com.tj.cn.commonutils.track.base.module;

/**
 * How the GNSS antenna is mounted relative to the tool: the guide switch with its lever arm
 * (X lateral, Y forward, H up, in metres), the guide method and transform, and the heading source
 * (course type 0 = GNSS heading, else inclinometer) with its offset in degrees.
 */
public class GnssMountSetting {
    private boolean openGuide;
    private int guideMethod;
    private int guideTrans;
    private float gnssParamX;
    private float gnssParamY;
    private float gnssParamH;
    private boolean openAngle;
    private int courseType;
    private float offset;

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
