package com.tj.cn.baseframework.bus.sensor.expand;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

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

    /** The bytes followed by their Modbus CRC-16, low byte first. */
    public static byte[] withModbusCrc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        byte[] frame = Arrays.copyOf(data, data.length + 2);
        frame[data.length] = (byte) crc;
        frame[data.length + 1] = (byte) (crc >>> 8);
        return frame;
    }

    /** The temperature sensor's Modbus RTU answer of address 0x7B: 4 data bytes, a big-endian float. */
    public static byte[] temperatureAnswer(float value) {
        return withModbusCrc(ByteBuffer.allocate(7).put(new byte[]{0x7B, 0x03, 0x04}).putFloat(value).array());
    }

    /** The meter's frame AA 55 01 10: frequency, amplitude, VCV, acceleration (little-endian floats). */
    public static byte[] tjsDataFrame(float frequency, float amplitude, float vcv, float acceleration) {
        ByteBuffer body = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) 0xAA).put((byte) 0x55).put((byte) 1).put((byte) 16);
        body.putFloat(frequency).putFloat(amplitude).putFloat(vcv).putFloat(acceleration);
        return withModbusCrc(body.array());
    }
}
