/*
 * Both entry points log to logcat first and then append one timestamped line to the day's file.
 * write is synchronized on the class, so lines from different threads never interleave. It opens
 * and closes the file on each call.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and appends the line to a file of the day under AppEnvironment.getLogDir()
 * (log_yyyyMMdd.txt). A failed write only goes to logcat.
 */
public class LogToFile {
    private static final String TAG = "LogToFile";

    public static void e(String tag, String msg) {
        // The concatenation turns a null msg into the text "null".
        Log.e(tag, "" + msg);
        write("E", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
        write("D", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        Date now = new Date();
        File dir = new File(AppEnvironment.getLogDir());
        // Both texts come from the same Date, so a line written at midnight goes into the file
        // whose day matches its own time.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        Writer writer = null;
        try {
            // The result is not checked: if the folder cannot be made, the stream below throws and
            // only logcat gets the error.
            dir.mkdirs();
            // true opens in append mode, which keeps the day's earlier lines.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "log_" + day + ".txt"), true), "UTF-8");
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception ex) {
            Log.e(TAG, "write:" + ex.getMessage());
        } finally {
            if (writer != null) {
                try {
                    // Closing also flushes the writer, and a failure here is ignored.
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
