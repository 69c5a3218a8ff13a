/*
 * Sends one request string to VTCid.host and port on a background thread. On the UI thread it
 * hands the response to the global IVTCid listener as request type 13 with code -1. The execute
 * argument must be a String array, and only its first element is sent.
 */
package com.pelleren.vtcid.lib.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.HttpRequest;

public final class ServerRequestTask extends AsyncTask
{
    private Context context;

    public ServerRequestTask(Context c)
    {
        this.context = c;
    }

    @Override
    protected final Object doInBackground(Object[] urls)
    {
        return new HttpRequest(context, VTCid.host, VTCid.port, true, true,
                60000).request(((String[]) urls)[0]);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String jsonResult = (String) result;
        IVTCid callback = VTCid.getInstance().getIVTCid();
        if (null != callback)
        {
            callback.requestResult(13, -1, jsonResult);
        }
    }
}
