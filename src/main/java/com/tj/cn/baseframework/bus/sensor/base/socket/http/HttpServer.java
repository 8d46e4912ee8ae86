/*
 * Sends form-encoded POST requests to one configured base address and reports each outcome through
 * an HttpCallback. getBaseUrl rebuilds the address from the ConnectionParam on every call. request
 * appends the wrapper's path, builds the body with buildForm, writes it with a fixed length, and
 * then reads the response or error stream through read. The exchange is blocking and holds the
 * caller's thread for up to the connect and read timeouts.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * HTTP client of one platform. The base address is the device part of the ConnectionParam
 * (for example http://127.0.0.1:8089; a baud part above 0 is added as the port, and "http://"
 * is put in front when no scheme is given). request POSTs a form and calls the callback on the
 * caller's thread before it returns.
 */
public class HttpServer extends SensorServer<Observer, Subject<Observer>> {

    private static final String TAG = "HttpServer";
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ConnectionParam connection;

    public HttpServer(@NonNull String key, ConnectionParam connection) {
        super(key, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<Observer>();
            }
        });
        this.connection = connection;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public String getBaseUrl() {
        DeviceConnection dc = connection.parser();
        String base = dc.getDevice();
        if (dc.getBaudrate() > 0) {
            base = base + ":" + dc.getBaudrate();
        }
        if (!base.contains("://")) {
            base = "http://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Types 2, 3 and 4 send one form field "JSON": the map's own "JSON" value when that is its
     * only key, otherwise the map as JSON. Other types (14) send every entry as a form field.
     * A 2xx reply goes to onSuccess with its body, anything else to onError.
     */
    public void request(HttpWrapper wrapper, HttpCallback callback) {
        String response = null;
        String error = null;
        HttpURLConnection conn = null;
        try {
            // A null URL becomes "", which posts to the base address plus "/".
            String path = wrapper.getUrl() == null ? "" : wrapper.getUrl();
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            URL url = new URL(getBaseUrl() + path);
            byte[] body = buildForm(wrapper).getBytes(UTF8);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The body length is known in advance, so the request is streamed with a fixed
            // Content-Length rather than buffered or chunked.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                response = read(conn.getInputStream());
            } else {
                InputStream es = conn.getErrorStream();
                error = "HTTP " + code + (es != null ? ":" + read(es) : "");
            }
        } catch (Exception e) {
            Log.e(TAG, getKey() + " request " + wrapper.getUrl() + ":" + e.getMessage());
            // Concatenating with "" keeps error non-null even when the exception has no message,
            // so this path still ends in onError.
            error = "" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The callback runs after the connection is released and outside the try, so an exception
        // thrown by the callback reaches the caller.
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(response);
        } else {
            callback.onError(error);
        }
    }

    private static String buildForm(HttpWrapper wrapper) throws Exception {
        Map<String, String> map = wrapper.getMap();
        StringBuilder form = new StringBuilder();
        int type = wrapper.getType();
        if (type == 2 || type == 3 || type == 4) {
            String json;
            // Example: a map of only {JSON: "{\"a\":1}"} sends that text unchanged, while {a: "1"}
            // is serialized by Gson into the field value.
            if (map != null && map.size() == 1 && map.containsKey("JSON")) {
                json = map.get("JSON");
            } else {
                json = GsonUtil.build().toJson(map);
            }
            form.append("JSON=").append(URLEncoder.encode(json == null ? "" : json, "UTF-8"));
        } else if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Example: {a: "1", b: "x y"} becomes a=1&b=x+y. Field order follows the map's
                // iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                String value = entry.getValue();
                form.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The body is always decoded as UTF-8, whatever charset the server declares, and the
            // stream is closed even if reading fails.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
