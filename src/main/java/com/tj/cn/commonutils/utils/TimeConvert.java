/*
 * Converts epoch milliseconds to and from text in fixed patterns, formats elapsed durations, tells
 * whether an hour counts as night, and reads the current time from a web server's Date header. The
 * pattern conversions share four static formatters and use the device's default time zone.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeConvert {
    private static final String TAG = "TimeConvert";
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);

    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return dateFormat.format(date);
    }

    /**
     * String转时间戳
     *
     * @param value
     * @return
     */
    public static long getDateToTimestamp(String value) {
        try {
            // parse reads from the start and may ignore trailing text, so a value with
            // milliseconds still parses; text that cannot be parsed returns -1.
            Date date = dateFormat.parse(value);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        return timeFormat.format(date);
    }

    public static String getDayToString(long milSecond) {
        Date date = new Date(milSecond);
        return dayFormat.format(date);
    }

    public static String getHMSTimeToString(long milSecond) {
        // Values under one second return zeros; anything else is formatted as a time of day in the
        // default zone, not as an elapsed duration, unlike caculateHMSTimeToString.
        if (milSecond / 1000 == 0) {
            return "00:00:00";
        }
        Date date = new Date(milSecond);
        return hmsFormat.format(date);
    }

    public static boolean isNight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0 to 23, so this is true from 20:00 through 08:59 and false from 09:00
        // through 19:59.
        return (hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8);
    }

    /**
     * 根据时间戳判断是否晚上
     *
     * @param timetamp
     * @return
     */
    public static boolean isNight(long timetamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timetamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return (hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8);
    }

    public static String caculateHMSTimeToString(long timetemp) {
        // Leftover milliseconds are dropped: 3725000 gives 3725 s, then 1 h, 2 min, 5 s, printed
        // as 01:02:05; hours above 99 print with more digits.
        long second = timetemp / 1000;
        // 计算小时
        int hour = (int) (second / 3600);
        // 计算分钟
        int minute = (int) ((second - hour * 3600) / 60);
        // 计算秒
        int sec = (int) (second - hour * 3600 - minute * 60);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        StringBuilder builder = new StringBuilder();
        builder.append(decimalFormat.format(hour)).append(":").append(decimalFormat.format(minute)).append(":").append(decimalFormat.format(sec));
        return builder.toString();
    }

    public static long getWebsiteDatetime() {
        try {
            String webUrl = "https://www.baidu.com";
            URL url = new URL(webUrl);
            URLConnection uc;
            uc = url.openConnection();
            uc.connect();
            // getDate reads the response's Date header and yields 0 when it is absent; connection
            // failures also return 0, so 0 means no time was obtained.
            long ld = uc.getDate();
            Date date = new Date(ld);
            Log.d(TAG, "当前时间:" + timeFormat.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 2021-07-05 22:21:01转2021-07-05
     * @param value
     */
    public static String YMDHMS2YMD(String value){
        // If parsing fails, the input string is returned unchanged.
        try {
            Date date = dateFormat.parse(value);
            long timestamp = date.getTime();
            value = getDayToString(timestamp);
        } catch (ParseException e) {
            Log.e(TAG,"YMDHMS2YMD Exception:"+e.getMessage());
        }
        return value;
    }
}
