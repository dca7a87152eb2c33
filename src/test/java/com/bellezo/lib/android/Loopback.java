/*
 * Runs a one-reply HTTP/1.1 server on a free loopback port, on a daemon thread that serves one
 * connection at a time. For each connection it reads the head byte by byte up to the blank line,
 * then as many body bytes as its Content-Length names, records both in shared lists, and writes
 * the same prebuilt reply. Tests pass url(path) to the code under test, wait with await, then read
 * heads and bodies; close ends the thread.
 */
package com.bellezo.lib.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: a loopback HTTP server that answers every request with one fixed reply, header names
 * exactly as given, and keeps each request's head and body.
 */
public class Loopback implements Closeable {
    /**
     * Copy-on-write lists, because the server thread appends while the test thread reads.
     */
    public final List<String> heads = new CopyOnWriteArrayList<>();
    public final List<byte[]> bodies = new CopyOnWriteArrayList<>();
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final byte[] reply;

    public Loopback(String status, String headers, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each entry in headers must already end in CRLF, since it is joined straight onto
        // Content-Length. For "200 OK", "Content-Type: image/png\r\n" and an n-byte body this
        // gives the status line, that header, "Content-Length: n", "Connection: close" and a blank
        // line, followed by the body.
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        reply = out.toByteArray();
        // Daemon, so a server that is never closed does not keep the JVM alive.
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    private void serve() {
        while (true) try (Socket s = socket.accept()) {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            // Reading one byte at a time stops exactly at the blank line, leaving the body in the
            // stream for readNBytes.
            while ((c = in.read()) != -1) {
                head.write(c);
                if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) break;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            // With no Content-Length the body read is empty; with "Content-Length: 12" it reads 12
            // bytes.
            Matcher m = Pattern.compile("(?i)content-length: *(\\d+)").matcher(h);
            byte[] body = in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0);
            // Recorded before the reply is written, so a client that has its response can already
            // see the request.
            heads.add(h);
            bodies.add(body);
            s.getOutputStream().write(reply);
        } catch (IOException e) {
            // Any IOException, including the one accept throws after close, ends the serving loop
            // for good.
            return;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running due main-looper tasks and then sleeping 10 ms; if done
        // already holds, nothing runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
