/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: one Graph API
 * call to http://graph.facebook.com/<path>, which the JVM's http.proxyHost/http.proxyPort send to
 * the stand-in server. GET carries the parameters in the query, POST in a form body; the session's
 * access token goes along as access_token.
 */
package com.facebook;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each Graph call itself over HttpURLConnection in plain HTTP, unlike the Facebook SDK,
 * which calls graph.facebook.com over HTTPS. executeAsync only wraps that call in a
 * RequestAsyncTask. The string built by form() becomes the query of a GET or the body of a POST,
 * and parse() turns the reply into a Response.
 */
public class Request {
    private static final String GRAPH = "http://graph.facebook.com/";
    private static final int TIMEOUT = 30000;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** Runs the request in a RequestAsyncTask; the callback gets the Response on the main thread. */
    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    /** Runs the request on the calling thread, which must not be the main thread. */
    public Response executeAndWait() {
        try {
            return send();
        } catch (IOException e) {
            return new Response(new JSONObject(), new FacebookRequestError(String.valueOf(e), e));
        }
    }

    Callback getCallback() {
        return callback;
    }

    private Response send() throws IOException {
        boolean post = httpMethod == HttpMethod.POST;
        String form = form();
        String url = GRAPH + graphPath;
        if (!post && form.length() > 0) {
            url += (graphPath.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return parse(status, in == null ? "" : read(in));
        } finally {
            connection.disconnect();
        }
    }

    /** A reply with an "error" object (or an HTTP error status) is a failed request. */
    private static Response parse(int status, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return new Response(new JSONObject(), new FacebookRequestError("Unreadable Graph reply (HTTP " + status + ")", null));
        }
        Object error = json.opt("error");
        String message = null;
        if (error instanceof JSONObject) {
            message = ((JSONObject) error).optString("message");
        } else if (error != null) {
            message = String.valueOf(error);
        } else if (status >= 400) {
            message = "HTTP " + status;
        }
        return new Response(json, message == null ? null : new FacebookRequestError(message, null));
    }

    private String form() throws IOException {
        StringBuilder form = new StringBuilder();
        if (session != null && !parameters.containsKey("access_token")) {
            append(form, "access_token", session.getAccessToken());
        }
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value != null) {
                append(form, key, String.valueOf(value));
            }
        }
        return form.toString();
    }

    private static void append(StringBuilder form, String key, String value) throws IOException {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
