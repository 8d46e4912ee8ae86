/*
 * Holds nine String properties with one getter and one setter each, no declared constructor and no
 * validation. No field carries a serialization annotation, so a name-based mapper would use the
 * lowercase field names as its keys.
 */
package com.tj.cn.baseframework.bean;

/**
 * 根据标段下载路段信息
 */

public class RespDownSiteBySectBean3 {
    /**
     * Every field, including sitelength, startmile and endmile, is typed String. Any arithmetic or
     * comparison must parse it first, and a field that is never set stays null.
     */
    private String partname;//标段名
    private String sectioncode;//工区编号
    private String sitename;//路段名
    private String sitecode;//路段编号
    private String sitelength;//路段长度
    private String startmiledk;//起始桩号
    private String startmile;//起始长度
    private String endmiledk;//结束桩号
    private String endmile;//结束长度

    /**
     * Getters return the stored reference as it is, and setters overwrite it without checks, so
     * null or empty text passes straight through.
     */
    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getSitecode() {
        return sitecode;
    }

    public void setSitecode(String sitecode) {
        this.sitecode = sitecode;
    }

    public String getSitelength() {
        return sitelength;
    }

    public void setSitelength(String sitelength) {
        this.sitelength = sitelength;
    }

    public String getStartmiledk() {
        return startmiledk;
    }

    public void setStartmiledk(String startmiledk) {
        this.startmiledk = startmiledk;
    }

    public String getStartmile() {
        return startmile;
    }

    public void setStartmile(String startmile) {
        this.startmile = startmile;
    }

    public String getEndmiledk() {
        return endmiledk;
    }

    public void setEndmiledk(String endmiledk) {
        this.endmiledk = endmiledk;
    }

    public String getEndmile() {
        return endmile;
    }

    public void setEndmile(String endmile) {
        this.endmile = endmile;
    }
}
