/*
 * Checks that DecimalConvert.numberFormat writes a point as the decimal separator under the German
 * default locale, where the default separator is a comma, and gives "1234.57km/h" for 1234.565.
 * The finally block restores the caller's locale.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class DecimalConvertTest {

    @Test
    public void pointSeparatorUnderCommaLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String text = DecimalConvert.numberFormat(1234.565, "0.00km/h");
            assertEquals("1234.57km/h", text);
            assertEquals(12.3, Double.parseDouble(DecimalConvert.numberFormat(12.34, "0.0")), 0);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
