/*
 * Holds one named point as a database row: design X, Y and H coordinates, the site interval it
 * belongs to, its order number, a mileage and an offset. getContentValues writes the nine fields
 * under column names spelled like the fields, and fromDdCursor reads them back by position in that
 * same order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class EdgeModel extends DatabaseModel {

    private String UUID;
    private String Name;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private String SiteIntervalId;
    private int OrderNumber;
    private double Mileage;
    private double Offset;

    /**
     * Leaves Strings null and numbers at zero until the setters or fromDdCursor fill them.
     */
    public EdgeModel() {
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public double getMileage() {
        return Mileage;
    }

    public void setMileage(double mileage) {
        Mileage = mileage;
    }

    public double getOffset() {
        return Offset;
    }

    public void setOffset(double offset) {
        Offset = offset;
    }

    @Override
    public ContentValues getContentValues() {
        // Values go through the getters, so any logic later added to a getter also shapes what is
        // stored. The doubles keep full precision, unlike the float fields in the other models.
        ContentValues values = new ContentValues();
        values.put("UUID", getUUID());
        values.put("Name", getName());
        values.put("DesignX", getDesignX());
        values.put("DesignY", getDesignY());
        values.put("DesignH", getDesignH());
        values.put("SiteIntervalId", getSiteIntervalId());
        values.put("OrderNumber", getOrderNumber());
        values.put("Mileage", getMileage());
        values.put("Offset", getOffset());
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Column indexes 0 to 8 must follow the order of getContentValues, from UUID to Offset. A
        // query that returns the columns in another order puts values into the wrong fields, and
        // the typed getters may also convert them.
        setUUID(cur.getString(0));
        setName(cur.getString(1));
        setDesignX(cur.getDouble(2));
        setDesignY(cur.getDouble(3));
        setDesignH(cur.getDouble(4));
        setSiteIntervalId(cur.getString(5));
        setOrderNumber(cur.getInt(6));
        setMileage(cur.getDouble(7));
        setOffset(cur.getDouble(8));
    }
}
