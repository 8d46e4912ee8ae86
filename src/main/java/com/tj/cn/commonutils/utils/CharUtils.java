package com.tj.cn.commonutils.utils;

/** Text checks for form fields. */
public class CharUtils {

    /** True for null, "" or blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True for an 11-digit mainland mobile number (1, then 3-9, then 9 digits). */
    public static boolean isPhone(String text) {
        return text != null && text.trim().matches("1[3-9]\\d{9}");
    }
}
