/*
 * Delivers one UTF-8 message to a TCP host and port on a separate thread; start() must be used,
 * since calling run() directly would block the caller for the connect and the write.
 */
package com.example.hongqingting.util;

import android.util.Log;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends one text message to host:port over TCP on its own thread, then closes the socket.
 */
public class NetworkTool extends Thread {
    private final String host;
    private final int port;
    private final String msg;

    public NetworkTool(String host, int port, String msg) {
        this.host = host;
        this.port = port;
        this.msg = msg;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            // Connecting waits at most 5000 ms; a timeout or any other failure is only logged,
            // never rethrown.
            socket.connect(new InetSocketAddress(host, port), 5000);
            OutputStream out = socket.getOutputStream();
            out.write(msg.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            Log.e("NetworkTool", "send to " + host + ":" + port + " failed: " + e);
        }
    }
}
