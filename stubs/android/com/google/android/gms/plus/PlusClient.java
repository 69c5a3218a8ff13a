/*
 * Stand-in for Google Play services (the Google sign-in service): connects by asking the stand-in
 * server (http://accounts.google.com, reached through the JVM's proxy settings) for the device's
 * Google account.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PlusClient implements GooglePlayServicesClient {
    private static final String ACCOUNT_URL = "http://accounts.google.com/device/account";

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private String accountName = "";
    private AsyncTask<Void, Void, String> pending;

    PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Asks for the account in the background; the result is reported on the main thread. */
    @Override
    public void connect() {
        if (pending != null) {
            return;
        }
        pending = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return fetchAccount();
                }
                catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String account) {
                pending = null;
                if (account != null && account.length() > 0) {
                    accountName = account;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(
                            new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        };
        pending.execute();
    }

    /** Drops a pending connect result: it is not reported. */
    @Override
    public void disconnect() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    public String getAccountName() {
        return accountName;
    }

    private static String fetchAccount() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ACCOUNT_URL).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8")).optString("account", "");
        }
        finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks,
                OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * The actions are ignored here, unlike Google Play services, where they set the app
         * activity types the client may write.
         */
        public Builder setActions(String... actions) {
            return this;
        }

        /**
         * The scopes are ignored here, unlike the library, where these OAuth scopes are requested
         * at sign-in.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(callbacks, failedListener);
        }
    }
}
