/*
 * Posts the OTP request off the main thread using the dialog's context, then adds one to
 * VTCid.otpAttempts. An @_ErrorCode of zero or more marks the OTP as checked and closes the
 * dialog; any other code leaves the dialog open for another try. The listener always receives type
 * 7, code -1 and the reply.
 */
package com.pelleren.vtcid.lib.task;

import android.app.Dialog;
import android.os.AsyncTask;

import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.HttpRequest;
import com.pelleren.vtcid.lib.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the OTP of the OTP dialog and reports the reply as type 7
 */
public final class OtpSubmitTask extends AsyncTask<String, Void, String> {
    private final IVTCid listener;
    private final Dialog dialog;

    public OtpSubmitTask(IVTCid listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    protected final String doInBackground(String... params) {
        return new HttpRequest(dialog.getContext(), VTCid.host, VTCid.port, true, false, 60000)
                .request(params[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        VTCid.otpAttempts++;
        // A null reply becomes an empty object. That object has no @_ErrorCode, so the lookup
        // throws, the dialog stays open and the listener is passed {}.
        String reply = result == null ? "{}" : result;
        try {
            if (new JSONObject(reply).getInt("@_ErrorCode") >= 0) {
                VTCid.otpChecked = true;
                DeviceInfo.dismissDialog(dialog);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        listener.requestResult(7, -1, reply);
    }
}
