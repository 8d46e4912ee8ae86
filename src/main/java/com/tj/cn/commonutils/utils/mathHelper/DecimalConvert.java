package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats numbers by a DecimalFormat pattern such as "0.00" or "0.00km/h", rounding half up.
 * The decimal separator is always '.', whatever the default locale, since callers parse the text
 * back with Double.parseDouble.
 */
public class DecimalConvert {

    public static String numberFormat(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
