/*
 * Sends one request off the main thread, using the same host, port and 60-second settings as the
 * other tasks. It only logs the reply under the NOVALIB tag. No listener is called, so the result
 * changes no state.
 */
package com.pelleren.vtcid.lib.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.HttpRequest;

/**
 * Sends the device request that follows a sign-in
 */
public final class OtpRequestTask extends AsyncTask<String, Void, String> {
    private final Activity activity;

    public OtpRequestTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String... params) {
        return new HttpRequest(activity, VTCid.host, VTCid.port, true, false, 60000)
                .request(params[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        Log.d("NOVALIB", "device: " + result);
    }
}
