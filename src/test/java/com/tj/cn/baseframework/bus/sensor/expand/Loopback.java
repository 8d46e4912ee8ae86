package com.tj.cn.baseframework.bus.sensor.expand;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Loopback ends for the sensor tests: the test plays the device (or the app's peer) on
 * 127.0.0.1.
 */
public class Loopback {

    public static ServerSocket listen() throws IOException {
        return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    public static Socket accept(ServerSocket server) throws IOException {
        server.setSoTimeout(5000);
        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        return socket;
    }

    public static int freePort() throws IOException {
        ServerSocket s = listen();
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Connects to a port the app listens on, retrying while its server thread starts. */
    public static Socket connect(int port) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                Socket socket = new Socket("127.0.0.1", port);
                socket.setSoTimeout(5000);
                return socket;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    public static byte[] read(Socket socket, int n) throws IOException {
        byte[] bytes = new byte[n];
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        return bytes;
    }

    /** "$body*hh\r\n" with the NMEA checksum. */
    public static byte[] nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum).getBytes(Charset.forName("US-ASCII"));
    }
}
