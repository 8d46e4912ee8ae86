package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.UUID;

/** Ids, number parsing and chainage text ("DK1+234.5" = prefix DK, 1234.5 m). */
public class Tools {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /** The number in text, or 0 when it is not one. */
    public static double checkNumber(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** The letters in front of the number, e.g. "DK" of "DK1+234.5". */
    public static String dkGetDk(String mileText) {
        String text = mileText.trim();
        int i = 0;
        while (i < text.length() && Character.isLetter(text.charAt(i))) {
            i++;
        }
        return text.substring(0, i);
    }

    /** The chainage in metres, e.g. 1234.5 for "DK1+234.5". */
    public static float dkGetMile(String mileText) {
        return (float) MileUtil.toValue(mileText);
    }

    /** Chainage text from metres, e.g. (1234.5, "DK") gives "DK1+234.5". */
    public static String todkmile(float mile, String dk) {
        return format(mile, dk, "000.###");
    }

    /** Chainage text with two decimals, e.g. (1234.5, "dk") gives "dk1+234.50". */
    public static String toDkMileValue(float mile, String dk) {
        return format(mile, dk, "000.00");
    }

    private static String format(float mile, String dk, String pattern) {
        String sign = mile < 0 ? "-" : "";
        double value = Math.abs(mile);
        long km = (long) (value / 1000);
        double m = value - km * 1000;
        return dk + sign + km + "+" + DecimalConvert.numberFormat(m, pattern);
    }
}
