/*
 * Reads the code typed into the OTP dialog. If the code is not blank, it starts an OtpSubmitTask
 * with a type 8 verify request for the current account, giving the task the callback and the
 * dialog.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.task.OtpSubmitTask;

/**
 * Submits the OTP entered in the OTP dialog
 */
final class OtpConfirmListener implements View.OnClickListener {
    private final OtpView dialogView;
    private final Context context;
    private final IVTCid listener;
    private final Dialog dialog;

    OtpConfirmListener(DialogHolder holder, OtpView dialogView,
            Context context, IVTCid callback, Dialog dialog) {
        this.dialogView = dialogView;
        this.context = context;
        this.listener = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String otp = dialogView.otpInput.getText().toString()
                .trim();
        // Input that is blank after trimming shows a toast and sends nothing.
        if (otp.equals("")) {
            Toast.makeText(context, "Bạn chưa nhập mã xác thực",
                    Toast.LENGTH_SHORT).show();
        } else {
            // VTCid must hold the account set by the login step, since its id goes into the
            // request.
            AccountModel model = VTCid.getInstance().getAccount();
            new OtpSubmitTask(listener, dialog).execute(new String[]{RequestBuilder.buildOtpVerifyRequest(VTCid.clientId, 8,
                    "android", 1, model.getAccountId(), otp, 1, VTCid.clientKey, VTCid.serviceKey)});
        }
    }
}
