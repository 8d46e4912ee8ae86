/*
 * Holds one measured item of a check and maps it between JSON through Gson, an Android Parcel, and
 * a database row. CommonUuid and SiteIntervalId are transient, so Gson never reads or writes them,
 * but both are parcelled and stored as columns. The seven fields keep one order in writeToParcel,
 * the Parcel constructor, getContentValues and the column indexes 0 to 6 of fromDdCursor, so any
 * change must be made in all four places.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 检测详情
 */
public class CommonCheckItemModel extends DatabaseModel implements Parcelable {
    /**
     * Transient, so it stays null after Gson parsing until setCommonUuid, a Parcel or a Cursor
     * fills it.
     */
    private transient String CommonUuid;
    @SerializedName("nb")
    private int Nb;
    @SerializedName("mile")
    private float Mile;
    @SerializedName("centermile")
    private float CenterMile;
    @SerializedName("height")
    private float Height;
    @SerializedName("vv")
    private float Vv;
    private transient String SiteIntervalId;

    /**
     * Reads the fields in the same order and with the same types that writeToParcel, just below,
     * writes them. Any mismatch shifts every later value.
     */
    protected CommonCheckItemModel(Parcel in) {
        CommonUuid = in.readString();
        Nb = in.readInt();
        Mile = in.readFloat();
        CenterMile = in.readFloat();
        Height = in.readFloat();
        Vv = in.readFloat();
        SiteIntervalId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CommonUuid);
        dest.writeInt(Nb);
        dest.writeFloat(Mile);
        dest.writeFloat(CenterMile);
        dest.writeFloat(Height);
        dest.writeFloat(Vv);
        dest.writeString(SiteIntervalId);
    }


    public static final Creator<CommonCheckItemModel> CREATOR = new Creator<CommonCheckItemModel>() {
        @Override
        public CommonCheckItemModel createFromParcel(Parcel in) {
            return new CommonCheckItemModel(in);
        }

        @Override
        public CommonCheckItemModel[] newArray(int size) {
            return new CommonCheckItemModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public String getCommonUuid() {
        return CommonUuid;
    }

    public void setCommonUuid(String commonUuid) {
        CommonUuid = commonUuid;
    }

    public int getNb() {
        return Nb;
    }

    public void setNb(int nb) {
        Nb = nb;
    }

    public float getMile() {
        return Mile;
    }

    public void setMile(float mile) {
        Mile = mile;
    }

    public float getCenterMile() {
        return CenterMile;
    }

    public void setCenterMile(float centerMile) {
        CenterMile = centerMile;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public float getVv() {
        return Vv;
    }

    public void setVv(float vv) {
        Vv = vv;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public CommonCheckItemModel() {
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues ctv = new ContentValues();
        ctv.put("CommonUuid", CommonUuid);
        ctv.put("Nb", Nb);
        ctv.put("Mile", Mile);
        ctv.put("CenterMile", CenterMile);
        ctv.put("Height", Height);
        ctv.put("Vv", Vv);
        ctv.put("SiteIntervalId", SiteIntervalId);
        return ctv;
    }

    /**
     * Reads by position, so the cursor must be on a row whose columns follow getContentValues
     * order. For example, index 4 is Height and index 6 is SiteIntervalId.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        CommonUuid = cur.getString(0);
        Nb = cur.getInt(1);
        Mile = cur.getFloat(2);
        CenterMile = cur.getFloat(3);
        Height = cur.getFloat(4);
        Vv = cur.getFloat(5);
        SiteIntervalId = cur.getString(6);
    }
}
