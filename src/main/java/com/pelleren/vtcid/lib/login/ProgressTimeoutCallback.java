/*
 * Handler callback that ignores the message contents and closes its dialog through
 * DeviceInfo.dismissDialog. Returning true marks the message as handled, so the Handler's own
 * handleMessage is not called.
 */
package com.pelleren.vtcid.lib.login;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.pelleren.vtcid.lib.util.DeviceInfo;

/**
 * Dismisses the login progress dialog when its 60 seconds are up
 */
final class ProgressTimeoutCallback implements Handler.Callback {
    private final ProgressDialog progressDialog;

    ProgressTimeoutCallback(LoginPage loginPage, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final boolean handleMessage(Message message) {
        DeviceInfo.dismissDialog(progressDialog);
        return true;
    }
}
