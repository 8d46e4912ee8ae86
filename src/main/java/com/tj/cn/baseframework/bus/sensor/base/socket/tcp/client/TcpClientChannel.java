/*
 * Runs a TCP client inside the ByteTransChannel life cycle. process connects to device as host and
 * baudrate as port, reports onConnect, then blocks in readToEnd until the stream ends or fails. It
 * then closes the socket and reports onDisconnect. afterDisConnect closes the socket from another
 * thread, which makes the blocked read throw and end.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.ByteTransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client transport: connects to "host:port" and passes received bytes into the channel as
 * ByteWrapper. The peer closing the socket ends the read loop with onDisconnect.
 */
public class TcpClientChannel extends ByteTransChannel {

    private static final String TAG = "TcpClientChannel";
    /**
     * Connect timeout in milliseconds passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private volatile Socket socket;
    private volatile OutputStream out;

    @Override
    public void afterDisConnect() {
        closeOrLog(socket, TAG);
    }

    @Override
    public void process() {
        Socket s = new Socket();
        // Published before connecting so that afterDisConnect can close a connect that is still in
        // progress.
        socket = s;
        InputStream in;
        try {
            s.connect(new InetSocketAddress(device, baudrate), CONNECT_TIMEOUT);
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (Exception e) {
            Log.e(TAG, "connect " + device + ":" + baudrate + " " + e.getMessage());
            // The failure path reports onConnectFail, not onDisconnect, and leaves out unset.
            closeQuietly(s);
            socket = null;
            onError("Tcp连接失败:" + e.getMessage());
            onConnectFail();
            return;
        }
        onConnect();
        try {
            readToEnd(in);
        } catch (Exception e) {
            Log.e(TAG, "read " + device + ":" + baudrate + " " + e.getMessage());
        } finally {
            // out is cleared first, so a send after the end gets null rather than a closed stream.
            out = null;
            socket = null;
            closeQuietly(s);
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper data) {
        sendTo(out, data, TAG, "send:");
    }
}
