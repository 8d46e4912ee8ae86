/*
 * Looks up a process name by reading the kernel's per-process cmdline file. Returns null instead
 * of throwing when the file cannot be read or holds no name.
 */
package com.fenrania.road.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";

    /**
     * 获取进程名
     * Reads /proc/&lt;pid&gt;/cmdline, whose first NUL-terminated entry is the process name.
     *
     * @param pid 进程号
     * @return the name, or null when it cannot be read
     */
    public static String getProcessName(int pid) {
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buf = new byte[256];
            int len = 0;
            int n;
            // read may return fewer bytes than asked, hence the loop; it stops when the 256-byte
            // buffer is full or at end of file, so longer command lines are cut off.
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
            }
            int end = 0;
            // Stops at the first NUL, so only the first entry is decoded.
            while (end < len && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, end, "UTF-8").trim();
            return name.isEmpty() ? null : name;
        } catch (IOException ex) {
            Log.e(TAG, "getProcessName:" + ex.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
