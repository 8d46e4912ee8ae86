/*
 * Stand-in for the JNI serial-port opener of Android tablets (the android_serialport_api
 * SerialPort class backed by libserial_port.so), which cannot load on this host. It opens the
 * device node path read-write as plain streams and does not set the line speed or flags, so a
 * pty or a named pipe serves as the device.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {

    private final RandomAccessFile file;
    private final FileInputStream in;
    private final FileOutputStream out;

    /**
     * Opens the node read-write (a named pipe opened this way does not wait for a peer). The
     * baud rate and flags are accepted and ignored.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.exists()) {
            throw new IOException("no such device: " + device);
        }
        file = new RandomAccessFile(device, "rw");
        FileDescriptor fd = file.getFD();
        in = new FileInputStream(fd);
        out = new FileOutputStream(fd);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }
}
