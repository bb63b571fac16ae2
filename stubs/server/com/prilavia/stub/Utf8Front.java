/*
 * Part of the stand-in server (see StandInServer): the door the JVM's HTTP proxy setting points at.
 * The app writes some query values raw (OrderListActivity's status=待发货): the JDK client sends
 * them as raw UTF-8 bytes, which the JDK HTTP server refuses (400). This door percent-encodes the
 * bytes above ASCII in each request line and hands the connection on to the server, one request
 * per connection (both the request and the reply say "Connection: close").
 */
package com.prilavia.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

final class Utf8Front {
    /** Connections being relayed, and when the last one ended (System.nanoTime()). */
    static final AtomicInteger open = new AtomicInteger();
    static volatile long lastEnded = System.nanoTime();

    private Utf8Front() {
    }

    /** Opens the door in front of the server's port and returns the door's port. */
    static int start(int serverPort) throws IOException {
        ServerSocket door = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = door.accept();
                    open.incrementAndGet();
                    daemon(() -> {
                        try {
                            relay(client, serverPort);
                        } finally {
                            lastEnded = System.nanoTime();
                            open.decrementAndGet();
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in door");
        accept.setDaemon(true);
        accept.start();
        return door.getLocalPort();
    }

    private static void relay(Socket client, int serverPort) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), serverPort)) {
            InputStream in = c.getInputStream();
            String head = head(in);
            if (head == null) {
                return;
            }
            StringBuilder out = new StringBuilder();
            String[] lines = head.split("\r\n");
            out.append(encode(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                String name = lines[i].split(":", 2)[0].trim();
                if (!name.equalsIgnoreCase("Connection") && !name.equalsIgnoreCase("Proxy-Connection")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream toServer = server.getOutputStream();
            toServer.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            toServer.flush();
            daemon(() -> pump(in, toServer));
            // the reply says so too, so the client opens a new connection for its next request
            InputStream fromServer = server.getInputStream();
            String reply = head(fromServer);
            if (reply == null) {
                return;
            }
            OutputStream toClient = c.getOutputStream();
            toClient.write((reply + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pump(fromServer, toClient);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The request line and headers (up to the blank line), read as ISO-8859-1; null at EOF. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        int n = 0;
        while ((b = in.read()) >= 0) {
            buf.write(b);
            n = (b == '\r' || b == '\n') ? n + 1 : 0;
            if (n == 4) {
                String text = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
                return text.substring(0, text.length() - 4);
            }
        }
        return null;
    }

    private static String encode(String requestLine) {
        StringBuilder sb = new StringBuilder();
        for (char ch : requestLine.toCharArray()) {
            if (ch >= 0x80) {
                sb.append('%').append(String.format("%02X", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static void pump(InputStream from, OutputStream to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = from.read(buf)) > 0; ) {
                to.write(buf, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in door relay");
        t.setDaemon(true);
        t.start();
    }
}
