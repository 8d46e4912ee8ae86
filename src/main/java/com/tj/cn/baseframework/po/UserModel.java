/*
 * Maps one user row: getContentValues writes the five fields under their column names and
 * fromDdCursor reads them by position in the same order. Because UserName is the key, lookups by
 * key go through getUserName, not getUserId.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 用户 (DB_BASE UserModel). UserName is the key (a UUID), UserId the display name.
 */
public class UserModel extends DatabaseModel {

    private static final long serialVersionUID = 1L;

    private String UserName;
    private String UserId;
    /**
     * UserPhone has a setter but no getter; it is only stored and written back, never read through
     * this class.
     */
    private String UserPhone;
    private String UserIdentify;
    /**
     * UserType is an int code with no range check here; any value set is written unchanged.
     */
    private int UserType;

    public UserModel() {
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.UserPhone = userPhone;
    }

    public String getUserIdentify() {
        return UserIdentify;
    }

    public void setUserIdentify(String userIdentify) {
        this.UserIdentify = userIdentify;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("UserName", UserName);
        cv.put("UserId", UserId);
        cv.put("UserPhone", UserPhone);
        cv.put("UserIdentify", UserIdentify);
        cv.put("UserType", UserType);
        return cv;
    }

    /**
     * Reads a select-all row by position, in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        UserName = cur.getString(0);
        UserId = cur.getString(1);
        UserPhone = cur.getString(2);
        UserIdentify = cur.getString(3);
        UserType = cur.getInt(4);
    }
}
