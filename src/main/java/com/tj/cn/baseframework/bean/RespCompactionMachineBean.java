/*
 * Holds thirteen String properties, each behind a getter and setter that only read or replace the
 * field, with no declared constructor, no validation and no Parcel support. Every property,
 * including weight, is typed String, so code that needs numbers must parse it and handle text that
 * does not parse. No field carries a serialization annotation, so a name-based mapper sees the
 * field names themselves. These mix lowercase forms such as partname with camelCase forms such as
 * deviceNumber.
 */
package com.tj.cn.baseframework.bean;

public class RespCompactionMachineBean {
    /**
     * All fields start as null, and getters return null for any property that was never set, so
     * callers should check before using a value.
     */
    private String partname;
    private String deviceNumber;
    private String selfNumber;
    private String cccModel;
    private String rollerNumber;
    private String rollerModel;
    private String weight;
    private String excitingf;
    private String vibquality;
    private String linefreq;
    private String ratedamplit;
    private String wheelWidth;
    private String ratespeed;

    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getSelfNumber() {
        return selfNumber;
    }

    public void setSelfNumber(String selfNumber) {
        this.selfNumber = selfNumber;
    }

    public String getCccModel() {
        return cccModel;
    }

    public void setCccModel(String cccModel) {
        this.cccModel = cccModel;
    }

    public String getRollerNumber() {
        return rollerNumber;
    }

    public void setRollerNumber(String rollerNumber) {
        this.rollerNumber = rollerNumber;
    }

    public String getRollerModel() {
        return rollerModel;
    }

    public void setRollerModel(String rollerModel) {
        this.rollerModel = rollerModel;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getExcitingf() {
        return excitingf;
    }

    public void setExcitingf(String excitingf) {
        this.excitingf = excitingf;
    }

    public String getVibquality() {
        return vibquality;
    }

    public void setVibquality(String vibquality) {
        this.vibquality = vibquality;
    }

    public String getLinefreq() {
        return linefreq;
    }

    public void setLinefreq(String linefreq) {
        this.linefreq = linefreq;
    }

    public String getRatedamplit() {
        return ratedamplit;
    }

    public void setRatedamplit(String ratedamplit) {
        this.ratedamplit = ratedamplit;
    }

    public String getWheelWidth() {
        return wheelWidth;
    }

    public void setWheelWidth(String wheelWidth) {
        this.wheelWidth = wheelWidth;
    }

    public String getRatespeed() {
        return ratespeed;
    }

    public void setRatespeed(String ratespeed) {
        this.ratespeed = ratespeed;
    }
}
