/*
 * Stand-in for an NTRIP caster (the CORS / network-RTK correction service the app reaches with
 * CrosServer and SixentsServer). NTRIP 1.0 over plain TCP, JDK sockets only:
 *  - "GET / HTTP/1.x" (or an unknown mountpoint) answers the sourcetable;
 *  - "GET /<mount> HTTP/1.x" with a valid "Authorization: Basic" answers "ICY 200 OK" and then
 *    streams to that client every RTCM byte the mount's source sends; a wrong or missing
 *    account answers "401 Unauthorized";
 *  - "SOURCE <password> /<mount>" makes the connection a base-station source of that mount;
 *  - NMEA GGA lines a client sends after its handshake are kept (lastGga) and printed.
 *
 * Run: java stubs/server/NtripCaster.java PORT MOUNT USER PASSWORD [SOURCE_PASSWORD]
 * In-process: NtripCaster.start(port, mount, user, password, sourcePassword); port 0 picks a free
 * port (getPort()), stop() closes it.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtripCaster {

    private final ServerSocket serverSocket;
    private final String mount;
    private final String user;
    private final String password;
    private final String sourcePassword;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private volatile String lastGga;
    private volatile boolean running = true;

    private NtripCaster(int port, String mount, String user, String password, String sourcePassword) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.mount = mount;
        this.user = user;
        this.password = password;
        this.sourcePassword = sourcePassword;
    }

    public static NtripCaster start(int port, String mount, String user, String password, String sourcePassword) throws IOException {
        final NtripCaster caster = new NtripCaster(port, mount, user, password, sourcePassword);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                caster.acceptLoop();
            }
        }, "NtripCaster-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return caster;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String lastGga() {
        return lastGga;
    }

    /** Number of clients currently receiving the mount's stream. */
    public int clientCount() {
        return clients.size();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (OutputStream out : clients) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "NtripCaster-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (running) {
                    System.out.println("NtripCaster accept: " + e.getMessage());
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                socket.close();
                return;
            }
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            if (request.length >= 3 && "SOURCE".equals(request[0])) {
                String path = request[2].startsWith("/") ? request[2].substring(1) : request[2];
                if (!request[1].equals(sourcePassword) || !path.equals(mount)) {
                    write(out, "ERROR - Bad Password\r\n");
                    socket.close();
                    return;
                }
                write(out, "ICY 200 OK\r\n\r\n");
                relay(in);
                socket.close();
            } else if (request.length >= 2 && "GET".equals(request[0])) {
                String path = request[1].startsWith("/") ? request[1].substring(1) : request[1];
                if (!path.equals(mount)) {
                    sourcetable(out);
                    socket.close();
                    return;
                }
                if (!authorized(lines)) {
                    write(out, "HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount
                            + "\"\r\nContent-Length: 0\r\n\r\n");
                    socket.close();
                    return;
                }
                write(out, "ICY 200 OK\r\n\r\n");
                clients.add(out);
                readGga(in);
                clients.remove(out);
                socket.close();
            } else {
                write(out, "HTTP/1.0 400 Bad Request\r\n\r\n");
                socket.close();
            }
        } catch (IOException e) {
            if (running) {
                System.out.println("NtripCaster: " + e.getMessage());
            }
        }
    }

    private boolean authorized(String[] lines) {
        String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization")) {
                String value = line.substring(colon + 1).trim();
                if (value.regionMatches(true, 0, "Basic ", 0, 6) && value.substring(6).trim().equals(expected)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void sourcetable(OutputStream out) throws IOException {
        String body = "STR;" + mount + ";" + mount + ";RTCM 3.3;;2;GPS+GLO+BDS;;CHN;0.00;0.00;1;0;NtripCaster;none;B;N;0;\r\n"
                + "ENDSOURCETABLE\r\n";
        write(out, "SOURCETABLE 200 OK\r\nServer: NtripCaster/1.0\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.getBytes(StandardCharsets.US_ASCII).length + "\r\n\r\n" + body);
    }

    /** Copies the source's bytes to every client of the mount until the source closes. */
    private void relay(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            for (OutputStream client : clients) {
                try {
                    client.write(buffer, 0, n);
                    client.flush();
                } catch (IOException e) {
                    clients.remove(client);
                }
            }
        }
    }

    /** Reads the lines a client sends up and keeps the GGA sentences. */
    private void readGga(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                String sentence = line.toString().trim();
                line.setLength(0);
                if (sentence.startsWith("$") && sentence.length() > 6 && sentence.substring(3, 6).equals("GGA")) {
                    lastGga = sentence;
                    System.out.println("NtripCaster GGA: " + sentence);
                }
            } else {
                line.append((char) c);
            }
        }
    }

    /** Reads up to the blank line ending the request head; a SOURCE/GET line alone also ends at it. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                return new String(b, 0, n - 4, StandardCharsets.ISO_8859_1);
            }
            if (n > 8192) {
                return null;
            }
        }
        return null;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.out.println("usage: java stubs/server/NtripCaster.java PORT MOUNT USER PASSWORD [SOURCE_PASSWORD]");
            return;
        }
        String sourcePassword = args.length > 4 ? args[4] : args[3];
        NtripCaster caster = start(Integer.parseInt(args[0]), args[1], args[2], args[3], sourcePassword);
        System.out.println("NtripCaster on 127.0.0.1:" + caster.getPort() + " mount /" + args[1]);
        Thread.currentThread().join();
    }
}
