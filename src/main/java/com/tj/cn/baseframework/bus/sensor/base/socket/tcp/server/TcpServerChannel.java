package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TCP server transport: listens on "host:port" (any interface when host is empty) for devices
 * that connect to the tablet. As with the Bluetooth server channel, the channel counts as
 * connected once it listens; bytes from every client go into the channel, and a send goes to
 * every client.
 */
public class TcpServerChannel extends TransChannel {

    private static final String TAG = "TcpServerChannel";
    private String host;
    private int port;
    private volatile ServerSocket server;
    private final CopyOnWriteArrayList<Socket> clients = new CopyOnWriteArrayList<>();

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        host = connection.getDevice();
        port = connection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        ServerSocket s = server;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }
        for (Socket client : clients) {
            closeQuietly(client);
        }
        clients.clear();
    }

    @Override
    public void process() {
        ServerSocket s;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            if (host == null || host.isEmpty()) {
                s.bind(new InetSocketAddress(port));
            } else {
                s.bind(new InetSocketAddress(host, port));
            }
            server = s;
        } catch (Exception e) {
            Log.e(TAG, "listen " + host + ":" + port + " " + e.getMessage());
            onError("Tcp服务启动失败:" + e.getMessage());
            onConnectFail();
            return;
        }
        onConnect();
        try {
            while (!s.isClosed()) {
                final Socket client = s.accept();
                clients.add(client);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(client);
                    }
                }, TAG + ":" + client.getRemoteSocketAddress());
                reader.setDaemon(true);
                reader.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "accept:" + e.getMessage());
        } finally {
            server = null;
            try {
                s.close();
            } catch (Exception ignored) {
            }
            for (Socket client : clients) {
                closeQuietly(client);
            }
            clients.clear();
            onDisconnect();
        }
    }

    private void read(Socket client) {
        byte[] buffer = new byte[2048];
        try {
            InputStream in = client.getInputStream();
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
            Log.e(TAG, "client read:" + e.getMessage());
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes to every connected client; reports a failure when there is none or a write throws.
     */
    @Override
    public void send(Wrapper data) {
        if (!(data instanceof ByteWrapper) || clients.isEmpty()) {
            sendFail();
            return;
        }
        boolean ok = true;
        byte[] bytes = ((ByteWrapper) data).getBytes();
        for (Socket client : clients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (Exception e) {
                ok = false;
                Log.e(TAG, "send:" + e.getMessage());
            }
        }
        if (ok) {
            sendOk();
        } else {
            sendFail();
        }
    }
}
