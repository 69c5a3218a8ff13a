/*
 * Stand-in for Google Play services (the Google sign-in service): gets an OAuth token for the
 * account from the stand-in server (http://accounts.google.com, reached through the JVM's proxy
 * settings).
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleAuthUtil {
    private static final String TOKEN_URL = "http://accounts.google.com/device/token";

    private GoogleAuthUtil() {
    }

    /** Blocking: call it off the main thread. */
    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String url = TOKEN_URL + "?account=" + URLEncoder.encode(String.valueOf(accountName), "UTF-8")
                + "&scope=" + URLEncoder.encode(String.valueOf(scope), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        JSONObject reply;
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        }
        catch (JSONException e) {
            throw new IOException(e);
        }
        finally {
            connection.disconnect();
        }
        if (reply.has("error")) {
            throw new GoogleAuthException(reply.optString("error"));
        }
        try {
            return reply.getString("token");
        }
        catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
