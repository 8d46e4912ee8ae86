package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The pass-through CrosStrategy with the caster's answer taken off: after a request the bytes up
 * to the blank line are the answer head ("ICY 200 OK" or "HTTP/1.x 200 ..."); any other answer
 * (401, sourcetable) is logged and the stream is not handed on. Everything after it is RTCM and
 * goes to the callback unchanged.
 */
public class NtripStrategy extends CrosStrategy {
    private static final String TAG = "NtripStrategy";
    private static final byte[] HEAD_END = {'\r', '\n', '\r', '\n'};
    private static final int MAX_HEAD = 8192;

    private final CrosParserCallback callback;
    private final ByteArrayOutputStream head = new ByteArrayOutputStream();
    private volatile boolean waitHead;
    private volatile boolean accepted = true;

    public NtripStrategy(String sensorKey, CrosParserCallback callback) {
        super(sensorKey);
        this.callback = callback;
    }

    /**
     * Called on every (re)connect: with a request sent, the next bytes are the caster's answer.
     */
    public synchronized void reset(boolean expectHead) {
        head.reset();
        waitHead = expectHead;
        accepted = !expectHead;
    }

    @Override
    public synchronized boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof ByteWrapper)) {
            return false;
        }
        byte[] data = ((ByteWrapper) wrapper).getBytes();
        if (waitHead) {
            head.write(data, 0, data.length);
            byte[] received = head.toByteArray();
            int end = indexOf(received, HEAD_END);
            if (end < 0) {
                if (received.length > MAX_HEAD) {
                    head.reset();
                }
                return true;
            }
            waitHead = false;
            head.reset();
            String answer = new String(received, 0, end, Charset.forName("ISO-8859-1"));
            String status = answer.split("\r\n")[0];
            accepted = status.startsWith("ICY 200") || status.matches("HTTP/1\\.[01] 200.*");
            if (!accepted) {
                LogToFile.e(TAG, "caster refused: " + status);
                return false;
            }
            data = Arrays.copyOfRange(received, end + HEAD_END.length, received.length);
        }
        if (!accepted || data.length == 0) {
            return accepted;
        }
        Log.d(TAG, "rtcm " + data.length + " bytes");
        if (callback != null) {
            callback.diffNotify(data);
        }
        return true;
    }

    private static int indexOf(byte[] bytes, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= bytes.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (bytes[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
