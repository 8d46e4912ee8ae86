/*
 * Describes one construction site: codes and names, start and end positions given both as float
 * mileages and as text, and a length. The same nine fields are copied in one fixed order to a
 * Parcel and back, to ContentValues, and back from a cursor by column index. Any new field
 * therefore has to go in at the same spot in all four methods. SiteLength is stored as given;
 * nothing here derives it from the start and end mileage.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class SiteModel extends DatabaseModel implements Parcelable {

    private String SiteCode;

    private String SiteName;

    private String PartName;

    private String SectionCode;

    private float SiteStartMile;

    private String SiteStartDk;

    private float SiteEndMile;

    private String SiteEndDk;

    private float SiteLength;

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getSectionCode() {
        return SectionCode;
    }

    public void setSectionCode(String sectionCode) {
        SectionCode = sectionCode;
    }

    public float getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(float siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteStartDk() {
        return SiteStartDk;
    }

    public void setSiteStartDk(String siteStartDk) {
        SiteStartDk = siteStartDk;
    }

    public float getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(float siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public String getSiteEndDk() {
        return SiteEndDk;
    }

    public void setSiteEndDk(String siteEndDk) {
        SiteEndDk = siteEndDk;
    }

    public float getSiteLength() {
        return SiteLength;
    }

    public void setSiteLength(float siteLength) {
        SiteLength = siteLength;
    }

    /**
     * Until setters or fromDdCursor fill them, every string is null and every float is 0.
     */
    public SiteModel() {
    }

    /**
     * Reads the nine values in the order writeToParcel writes them; a mismatch shifts every later
     * read.
     */
    protected SiteModel(Parcel in) {
        SiteCode = in.readString();
        SiteName = in.readString();
        PartName = in.readString();
        SectionCode = in.readString();
        SiteStartMile = in.readFloat();
        SiteStartDk = in.readString();
        SiteEndMile = in.readFloat();
        SiteEndDk = in.readString();
        SiteLength = in.readFloat();
    }

    /**
     * Lets Android rebuild SiteModel objects, and arrays of them, from a parcel.
     */
    public static final Creator<SiteModel> CREATOR = new Creator<SiteModel>() {
        @Override
        public SiteModel createFromParcel(Parcel in) {
            return new SiteModel(in);
        }

        @Override
        public SiteModel[] newArray(int size) {
            return new SiteModel[size];
        }
    };

    /**
     * Column names equal the field names, and the entry order matches the indexes fromDdCursor
     * reads.
     */
    @Override
    public ContentValues getContentValues() {

        ContentValues cvs = new ContentValues();

        cvs.put("SiteCode", this.SiteCode);

        cvs.put("SiteName", this.SiteName);

        cvs.put("PartName", this.PartName);

        cvs.put("SectionCode", this.SectionCode);

        cvs.put("SiteStartMile", this.SiteStartMile);

        cvs.put("SiteStartDk", this.SiteStartDk);

        cvs.put("SiteEndMile", this.SiteEndMile);

        cvs.put("SiteEndDk", this.SiteEndDk);

        cvs.put("SiteLength", this.SiteLength);

        return cvs;
    }

    /**
     * Reads by column index, so the query must return SiteCode at index 0 and SiteLength at index
     * 8. The cursor must already be on a row.
     */
    @Override
    public void fromDdCursor(Cursor cur) {

        this.SiteCode = cur.getString(0);

        this.SiteName = cur.getString(1);

        this.PartName = cur.getString(2);

        this.SectionCode = cur.getString(3);

        this.SiteStartMile = cur.getFloat(4);

        this.SiteStartDk = cur.getString(5);

        this.SiteEndMile = cur.getFloat(6);

        this.SiteEndDk = cur.getString(7);

        this.SiteLength = cur.getFloat(8);
    }

    /**
     * Returns 0 because only strings and floats are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SiteCode);
        dest.writeString(SiteName);
        dest.writeString(PartName);
        dest.writeString(SectionCode);
        dest.writeFloat(SiteStartMile);
        dest.writeString(SiteStartDk);
        dest.writeFloat(SiteEndMile);
        dest.writeString(SiteEndDk);
        dest.writeFloat(SiteLength);
    }
}
