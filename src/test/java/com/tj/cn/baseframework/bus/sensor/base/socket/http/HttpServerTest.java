/*
 * Runs the HTTP client calls of IccsServer and CrcsServer against an in-process JDK HttpServer on
 * loopback that echoes the posted form fields. startPlatform registers one echo handler on the
 * login and public-key paths before each test, and stopPlatform stops the server after it. The
 * test reads the Result callbacks right after each call returns, so it expects them to have run by
 * then.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServerTest {

    private com.sun.net.httpserver.HttpServer platform;
    private String base;

    /**
     * Answers with the decoded form fields of the request, sorted, as "k=v;".
     */
    @Before
    public void startPlatform() throws Exception {
        // Port 0 takes a free port, and base is built from the port actually bound.
        platform = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler echo = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Reads the body to its end before answering, since the field list needs the whole
                // form.
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                // A TreeMap sorts the keys, so the answer does not depend on the order the client
                // sent the fields in; for example, mac and account come back as
                // "account=...;mac=...;".
                TreeMap<String, String> fields = new TreeMap<>();
                for (String pair : new String(body.toByteArray(), "UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    // Splits at the first '=', so a value that itself contains '=' stays whole.
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                StringBuilder answer = new StringBuilder();
                for (String key : fields.keySet()) {
                    answer.append(key).append('=').append(fields.get(key)).append(';');
                }
                byte[] bytes = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
        platform.createContext("/api/login", echo);
        platform.createContext("/api/v2/Authentication/getPublicKey", echo);
        platform.start();
        base = "http://127.0.0.1:" + platform.getAddress().getPort();
    }

    @After
    public void stopPlatform() {
        // A zero delay stops the server at once, so the next test can bind a new one.
        platform.stop(0);
    }

    private static class Result implements HttpCallback {
        /**
         * Both fields stay null until the matching callback runs, and the test tells success from
         * failure by which one is set.
         */
        String response;
        String error;

        @Override
        public void onSuccess(String response) {
            this.response = response;
        }

        @Override
        public void onError(String errorMsg) {
            this.error = errorMsg;
        }
    }

    @Test
    public void postsJsonAndFlatFormsAndAnswersBeforeReturning() {
        Result login = new Result();
        new IccsServer("SSM_ICCS", new ConnectionParam(base)).login("138", "pw:1", login);
        assertNull(login.error);
        // The login form carries the JSON as one field named JSON. Stripping "JSON=" and the
        // trailing ';' of the echo leaves the JSON text; for example, "JSON={...};" gives "{...}".
        String json = login.response.substring("JSON=".length(), login.response.length() - 1);
        JsonObject sent = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("138", sent.get("phone").getAsString());
        assertEquals("pw:1", sent.get("password").getAsString());

        Result key = new Result();
        CrcsServer crcs = new CrcsServer("SSM_CRCS", new ConnectionParam(base));
        crcs.getPublicKey("user", "C8:47:80:03:01:9B", key);
        // The colons in the MAC must survive the client's form encoding and the handler's decoding
        // unchanged.
        assertEquals("account=user;mac=C8:47:80:03:01:9B;", key.response);

        Result missing = new Result();
        // The test expects this request to hit no registered context, so the server's 404 should
        // reach onError and response should stay null.
        crcs.getRadnomCode("{}", missing);
        assertNull(missing.response);
        // Compares only the first 8 characters, so any text the client adds after the status is
        // ignored.
        assertEquals("HTTP 404", missing.error.substring(0, 8));
    }
}
