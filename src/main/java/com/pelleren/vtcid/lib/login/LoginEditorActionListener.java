/*
 * Submits the login form when the user presses Done on the password keyboard, with the same checks
 * and request as the login button. It reads the page's user name and password fields and stores
 * them in AccountStore. It then shows a progress dialog, queues a 60-second timeout message and
 * runs a LoginTask whose result goes to a new LoginResultHandler.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.task.LoginTask;
import com.pelleren.vtcid.lib.util.DeviceInfo;

import java.util.Random;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private LoginPage loginPage;

    /** Một instance của LoginPage được khởi tạo. Tiện cho việc gọi instance variable của loginPage
     *
     * @param loginPage
     */
    LoginEditorActionListener(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    /**
     * Khi user nhấn done trên bàn phím
     *
     */
    public final boolean onEditorAction(TextView v, int actionId,
                                        KeyEvent event) {
        // If the action is valid --> Do the login
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Stays false unless a login request is actually started, so the return value tells
            // the editor whether Done was consumed.
            boolean status = false;

            VTCid.getInstance().setAccount(null);
            String username = loginPage.userNameField.getText().toString().trim();
            String password = loginPage.passwordField.getText().toString();
            DeviceInfo.hideKeyboard((Activity) loginPage.context);
            // Names outside 4 to 16 characters get a message. Past this check the name has at
            // least 4 characters, so only an empty password reaches the last branch.
            if (username.length() < 4 || username.length() > 16) {
                // Username quá dài hoặc quá ngắn thì hiện message
                new RequestBuilder(loginPage.context,
                        "");
            } else if (!username.equals("") && !password.equals("")) {
                // Chỉ submit khi username, password không là rỗng
                // reset lai trang thai OTP neu doi tai khoan
                if (!username.equals(AccountStore.userName)) {
                    // A different user name means an earlier OTP check no longer counts.
                    VTCid.otpChecked = false;
                }
                // luu password tam thoi
                AccountStore.userName = username;
                AccountStore.userPassword = password;
                String hashedPass = RequestBuilder.hashPassword(AccountStore.userPassword);
                loginPage.progressDialog = ProgressDialog.show(loginPage.context, "", "",
                        true);

                // The handler is made once per page and then reused. Each submit only queues
                // another message 1, which the handler's ProgressTimeoutCallback receives after 60
                // 000 ms.
                if (loginPage.handler == null) {
                    loginPage.handler = new Handler(new ProgressTimeoutCallback(loginPage, loginPage.progressDialog));
                }
                loginPage.handler.sendEmptyMessageDelayed(1, 60 * 1000);

                IVTCid submitListener = new LoginResultHandler(loginPage,
                        loginPage.context);

                // A value from 0 to 9999, sent in the request as a string.
                int rand = new Random().nextInt(10000);

                LoginTask gLogin = new LoginTask(submitListener, (Activity) loginPage.context);
                String params = RequestBuilder.buildLoginRequest("android", VTCid.clientId, 0,
                        AccountStore.userName, hashedPass, String.valueOf(rand),
                        LoginPage.rememberLogin, 1, VTCid.serviceKey, VTCid.clientKey);

                // rememberLogin is sent as it stands, then set back to true for the next attempt.
                LoginPage.rememberLogin = true;
                gLogin.execute(new String[]{params});
                status = true;
            } else {
                new RequestBuilder(loginPage.context,
                        "");
            }

            return status;
        }
        // Other IME actions are left to the default handling.
        return false;
    }
}
