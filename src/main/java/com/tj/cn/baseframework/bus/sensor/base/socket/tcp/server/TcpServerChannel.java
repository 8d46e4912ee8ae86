/*
 * Runs a TCP listener inside the ByteTransChannel life cycle. process binds and reports onConnect,
 * then accepts clients in a loop, keeping each in clients and starting one daemon reader thread
 * for it. Each reader feeds bytes through readToEnd and removes its client when the stream ends.
 * afterDisConnect closes the server socket, which makes accept throw, so the finally block closes
 * the remaining clients and reports onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.socket.ByteTransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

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
public class TcpServerChannel extends ByteTransChannel {

    private static final String TAG = "TcpServerChannel";
    private volatile ServerSocket server;
    /**
     * Copy-on-write because the accept loop, the reader threads and send add, remove and iterate
     * at the same time; each iteration walks a snapshot taken when it starts.
     */
    private final CopyOnWriteArrayList<Socket> clients = new CopyOnWriteArrayList<>();

    @Override
    public void afterDisConnect() {
        closeOrLog(server, TAG);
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
            // Lets a restart bind the port again while an earlier connection on it is still in
            // TIME_WAIT.
            s.setReuseAddress(true);
            // A null device is treated like an empty one and binds the wildcard address.
            if (device == null || device.isEmpty()) {
                s.bind(new InetSocketAddress(baudrate));
            } else {
                s.bind(new InetSocketAddress(device, baudrate));
            }
            server = s;
        } catch (Exception e) {
            Log.e(TAG, "listen " + device + ":" + baudrate + " " + e.getMessage());
            onError("Tcp服务启动失败:" + e.getMessage());
            onConnectFail();
            return;
        }
        onConnect();
        try {
            while (!s.isClosed()) {
                // Blocks until a client connects; closing the server socket ends the wait with an
                // exception, which leaves the loop.
                final Socket client = s.accept();
                clients.add(client);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(client);
                    }
                }, TAG + ":" + client.getRemoteSocketAddress());
                // Daemon, so a reader still blocked on a client does not keep the process alive.
                reader.setDaemon(true);
                reader.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "accept:" + e.getMessage());
        } finally {
            server = null;
            closeQuietly(s);
            for (Socket client : clients) {
                closeQuietly(client);
            }
            clients.clear();
            onDisconnect();
        }
    }

    /**
     * Runs on the client's own thread until that client's stream ends or fails. Removing the
     * client from the list keeps later sends from writing to it.
     */
    private void read(Socket client) {
        try {
            readToEnd(client.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, "client read:" + e.getMessage());
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    /**
     * Writes to every connected client; reports a failure when there is none or a write throws.
     */
    @Override
    public void send(Wrapper data) {
        // With no client connected, the send reports failure without attempting any write.
        if (!(data instanceof ByteWrapper) || clients.isEmpty()) {
            sendFail();
            return;
        }
        boolean ok = true;
        byte[] bytes = ((ByteWrapper) data).getBytes();
        // A failing client does not stop the loop: the others still get the bytes, but the whole
        // send is reported as failed. For example, three clients with one broken write give two
        // deliveries and sendFail.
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
