/*
 * Posts the first string it is given to VTCid's host and port off the main thread. It hands the
 * reply back with the request type fixed at construction, so one listener can tell the requests of
 * several pages apart.
 */
package com.pelleren.vtcid.lib.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.HttpRequest;

/**
 * Sends one request of a page and reports the server's reply with the page's request type
 */
public final class RequestTask extends AsyncTask<String, Void, String> {
    private final IVTCid listener;
    private final Context context;
    private final int requestType;

    public RequestTask(IVTCid listener, Context context, int requestType) {
        this.listener = listener;
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    protected final String doInBackground(String... params) {
        return new HttpRequest(context, VTCid.host, VTCid.port, true, false, 60000)
                .request(params[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        // Code 0 means no reply came back and content is null; code -1 means a reply arrived,
        // whatever it contains.
        listener.requestResult(requestType, result == null ? 0 : -1, result);
    }
}
