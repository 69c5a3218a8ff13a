/*
 * Receives the result of a LoginTask started from the login page. On success it saves the account.
 * It then either opens the OTP dialog when the account needs one, or reports success to the host
 * and closes the activity. On failure it clears the saved account and shows the server content.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.util.DeviceInfo;

final class LoginResultHandler implements IVTCid {
    private LoginPage loginPage;
    private Context context;

    public LoginResultHandler(LoginPage loginPage, Context context) {
        this.loginPage = loginPage;
        this.context = context;
    }

    @Override
    public final void requestResult(int requestType, int requestCode,
                                    String content) {

        // Only results with code -1 are handled; any other code is dropped without notice.
        if (requestCode != -1) return;

        switch (requestType) {

            case 1: // login

                // A null account after the task means the login gave no account, which is handled
                // in the else branch.
                AccountModel model = VTCid.getInstance().getAccount();
                if (model != null) {
                    model.setStatus(0);
                    if (VTCid.getInstance().getEnhanceModel() != null) {
                        model.setUpdateInfo(VTCid.getInstance().getEnhanceModel().getLinkDownload());
                        model.setUpdateInfo(VTCid.getInstance().getEnhanceModel().getVersion());
                    }
                    // Save account
                    AccountStore.saveAccount((Activity) context, VTCid.deviceId,
                            AccountStore.userName, AccountStore.userPassword, true, 0);
                    model.setUserName(AccountStore.userName);

                    // Kiểm tra account có cần sử dụng OTP hay không

                    if (model.isOtpRequired()) {
                        DeviceInfo.dismissDialog(loginPage.progressDialog);

                        {

                            // Dialog xác thực OTP
                            OtpView dialogView = new OtpView(context);
                            dialogView.messageText.setText("");
                            Dialog dialog = ViewHelper
                                    .createDialog(context, dialogView.rootView);
                            dialog.show();
                            dialogView.confirmButton
                                    .setOnClickListener(new OtpConfirmListener(new DialogHolder(), dialogView,
                                            context, loginPage, dialog));

                        }
                        break;
                    }
                    // With no OTP needed, this runs the same steps as a passed OTP check: notify
                    // the host, send tracking, then finish.
                    DeviceInfo.dismissDialog(loginPage.progressDialog);
                    IVTCid listener = VTCid.getInstance().getIVTCid();
                    if (null != listener) {
                        listener.requestResult(1, -1, "");
                    }
                    // request otp
                    loginPage.requestOtp();
                    ((Activity) context).finish();

                }
                else {
                    DeviceInfo.dismissDialog(loginPage.progressDialog);
                    // Clear saved account
                    AccountStore.clearSavedAccount();
                    new RequestBuilder(context, content);
                }
                break;

        }
    }
}
