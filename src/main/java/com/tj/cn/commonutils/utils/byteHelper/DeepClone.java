/*
 * Copies an object by serializing it into a memory buffer and reading it back. Every object it
 * reaches must be Serializable. Any failure is logged and gives null, so callers must check the
 * result.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Copies an object graph through Java serialization; null when it cannot be copied. */
public class DeepClone {
    private static final String TAG = "DeepClone";

    public static Object deepClone(Object source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            // Closing flushes the stream's buffered data, so toByteArray below holds the whole
            // object.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = in.readObject();
            in.close();
            return copy;
        } catch (Exception ex) {
            Log.e(TAG, "deepClone:" + ex);
            return null;
        }
    }
}
