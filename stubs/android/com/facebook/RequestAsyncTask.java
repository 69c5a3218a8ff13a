/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: runs a Request
 * off the main thread and hands its Response to the callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    @Override
    protected Response doInBackground(Void... params) {
        return request.executeAndWait();
    }

    @Override
    protected void onPostExecute(Response response) {
        if (request.getCallback() != null) {
            request.getCallback().onCompleted(response);
        }
    }
}
