package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client transport: connects to "host:port" and passes received bytes into the channel as
 * ByteWrapper. The peer closing the socket ends the read loop with onDisconnect.
 */
public class TcpClientChannel extends TransChannel {

    private static final String TAG = "TcpClientChannel";
    private static final int CONNECT_TIMEOUT = 5000;
    private String host;
    private int port;
    private volatile Socket socket;
    private volatile OutputStream out;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        host = connection.getDevice();
        port = connection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }
    }

    @Override
    public void process() {
        Socket s = new Socket();
        socket = s;
        InputStream in;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (Exception e) {
            Log.e(TAG, "connect " + host + ":" + port + " " + e.getMessage());
            closeQuietly(s);
            socket = null;
            onError("Tcp连接失败:" + e.getMessage());
            onConnectFail();
            return;
        }
        onConnect();
        byte[] buffer = new byte[2048];
        try {
            int len;
            while ((len = in.read(buffer)) >= 0) {
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    onReceive(wrapper);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + host + ":" + port + " " + e.getMessage());
        } finally {
            out = null;
            socket = null;
            closeQuietly(s);
            onDisconnect();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void send(Wrapper data) {
        OutputStream stream = out;
        if (stream != null && data instanceof ByteWrapper) {
            try {
                stream.write(((ByteWrapper) data).getBytes());
                stream.flush();
                sendOk();
            } catch (Exception e) {
                Log.e(TAG, "send:" + e.getMessage());
                sendFail();
            }
        } else {
            sendFail();
        }
    }
}
