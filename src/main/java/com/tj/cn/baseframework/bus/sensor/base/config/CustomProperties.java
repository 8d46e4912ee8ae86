package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings file AppEnvironment.getConfigFilePath(), mirrored to getConfigBackFilePath(). Every
 * setProperty writes the file and then its backup; load falls back to the backup when the file is
 * missing or empty.
 */
public class CustomProperties {

    private static final String TAG = "CustomProperties";
    private final Properties properties = new Properties();

    /**
     * Reads the settings file, or its backup when the file is missing or empty. With neither
     * present the settings start empty. A file that cannot be read throws.
     */
    public synchronized void load() throws IOException {
        File file = new File(AppEnvironment.getConfigFilePath());
        File back = new File(AppEnvironment.getConfigBackFilePath());
        File source = null;
        if (file.isFile() && file.length() > 0) {
            source = file;
        } else if (back.isFile() && back.length() > 0) {
            source = back;
        }
        properties.clear();
        if (source != null) {
            InputStream in = new FileInputStream(source);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Stores the value and writes the file and its backup. Returns false when the value is null
     * or a write fails; the value is then kept in memory only.
     */
    public synchronized boolean setProperty(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        properties.setProperty(key, value);
        try {
            store(new File(AppEnvironment.getConfigFilePath()));
            store(new File(AppEnvironment.getConfigBackFilePath()));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "setProperty " + key + ": " + e.getMessage());
            return false;
        }
    }

    private void store(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
            out.flush();
        } finally {
            out.close();
        }
    }
}
