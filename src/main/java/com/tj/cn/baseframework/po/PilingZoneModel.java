/*
 * Holds one piling interval as write-only state. Every field has a setter and none has a getter or
 * database mapping, so the shown methods only ever put values in, one field at a time.
 */
package com.tj.cn.baseframework.po;

/**
 * 桩区: a piling interval chosen from the platform list (type: PilingZoneTypeEnum.type).
 */
public class PilingZoneModel {

    private String SiteIntervalId;
    private double StartMile;
    private double EndMile;
    private double Length;
    private String PileType;
    private double MinLength;
    private double MaxLength;
    private double VSpacing;
    private double HSpacing;
    private String MakeType;
    /**
     * Stored as a double here, while PilePointModel keeps its diameter as a float.
     */
    private double PileDiameter;
    private int DesignNum;
    private String PilingZoneName;
    private int Type;

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public void setStartMile(double startMile) {
        this.StartMile = startMile;
    }

    public void setEndMile(double endMile) {
        this.EndMile = endMile;
    }

    /**
     * Stored as given; nothing here ties Length to EndMile minus StartMile, so the two can
     * disagree.
     */
    public void setLength(double length) {
        this.Length = length;
    }

    public void setPileType(String pileType) {
        this.PileType = pileType;
    }

    /**
     * MinLength and MaxLength have separate setters, and nothing checks that the minimum stays at
     * or below the maximum.
     */
    public void setMinLength(double minLength) {
        this.MinLength = minLength;
    }

    public void setMaxLength(double maxLength) {
        this.MaxLength = maxLength;
    }

    public void setVSpacing(double vSpacing) {
        this.VSpacing = vSpacing;
    }

    public void setHSpacing(double hSpacing) {
        this.HSpacing = hSpacing;
    }

    public void setMakeType(String makeType) {
        this.MakeType = makeType;
    }

    public void setPileDiameter(double pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public void setDesignNum(int designNum) {
        this.DesignNum = designNum;
    }

    public void setPilingZoneName(String pilingZoneName) {
        this.PilingZoneName = pilingZoneName;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
