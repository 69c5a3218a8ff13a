package com.pelleren.vtcid.lib.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one JSON request to the account server and returns its reply
 */
public final class HttpRequest {
    private final String host;
    private final int port;
    private final boolean post;
    private final boolean keepAlive;
    private final int timeout;

    public HttpRequest(Context context, String host, int port, boolean post, boolean keepAlive,
            int timeout) {
        this.host = host;
        this.port = port;
        this.post = post;
        this.keepAlive = keepAlive;
        this.timeout = timeout;
    }

    /**
     * @return the server's reply, or null when it cannot be reached
     */
    public final String request(String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http", host, port, "/").openConnection();
            // In milliseconds; it limits connecting and each read separately, not the whole
            // exchange.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestMethod(post ? "POST" : "GET");
            // With GET no body is written, so the json argument is ignored.
            connection.setDoOutput(post);
            if (post) {
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            return readAll(connection.getInputStream());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (connection != null) {
                // Runs after success and failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream, then decodes everything at once, so a
     * multibyte character split across chunks stays intact; an empty body gives "".
     */
    public static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
