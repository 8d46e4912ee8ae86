package com.tj.cn.commonutils.utils;

/** Reads chainage text such as "DK12+345.6", "K0+050" or "12345.6" as metres. */
public class MileUtil {

    /**
     * Letters before the number are the line prefix and are skipped; "km+m" gives km * 1000 + m.
     * Text that holds no number throws NumberFormatException.
     */
    public static double toValue(String mileText) {
        String text = mileText.trim();
        int i = 0;
        while (i < text.length() && !Character.isDigit(text.charAt(i))
                && text.charAt(i) != '-' && text.charAt(i) != '.') {
            i++;
        }
        text = text.substring(i);
        int plus = text.indexOf('+');
        if (plus < 0) {
            return Double.parseDouble(text);
        }
        double km = Double.parseDouble(text.substring(0, plus));
        double m = Double.parseDouble(text.substring(plus + 1));
        return text.startsWith("-") ? km * 1000 - m : km * 1000 + m;
    }
}
