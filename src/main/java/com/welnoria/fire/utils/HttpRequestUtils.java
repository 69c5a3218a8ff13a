/*
 * Sends a POST whose body is encoded as UTF-8, with a content type that names that charset and
 * 30-second connect and read timeouts. It returns the whole response body as read by
 * HttpRequest.readAll.
 */
package com.welnoria.fire.utils;

import com.pelleren.vtcid.lib.common.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestUtils {

    /**
     * POST 表单,返回应答
     */
    public static String sendPost(String url, String form) throws IOException {
        return post(url, form, "application/x-www-form-urlencoded");
    }

    static String post(String url, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // A status of 400 or above makes getInputStream throw an IOException, which reaches
            // the caller.
            return HttpRequest.readAll(connection.getInputStream());
        } finally {
            // Runs whether the post succeeded or threw, so the connection is always released.
            connection.disconnect();
        }
    }
}
