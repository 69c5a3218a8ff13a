/*
 * Builds the login screen and wires each button to a listener that gets this page and its context.
 * The constructor reads VTCid.serviceFlags to show or hide the social buttons, restores the last
 * account from AccountStore and prefills the fields. getView repeats that prefill each time the
 * view is fetched. The login listeners store the progress dialog and timeout handler in this
 * page's fields, and the OTP dialog reports back through requestResult, which finishes the
 * activity on success.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.sms.SmsDialog;
import com.pelleren.vtcid.lib.service.ServiceView;
import com.pelleren.vtcid.lib.task.OtpRequestTask;
import com.pelleren.vtcid.lib.util.DeviceInfo;
import com.pelleren.vtcid.lib.login.other.OtherView;
import com.pelleren.vtcid.lib.login.register.RegisterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login page with user name / password fields and the other login options
 */
public final class LoginPage implements IVTCid {

    /**
     * Static, so listeners can reach them: the service view, SMS dialog and register listeners
     * store what they open here.
     */
    public static ServiceView mainView = null;
    public static SmsDialog smsDialog = null;
    public static RegisterView registerView = null;
    public static OtherView panelView = null;
    /**
     * Sent with each login request and reset to true by the constructor and after each submit. It
     * also sets the first visibility of the social panel and dividers.
     */
    public static boolean rememberLogin = true;
    ProgressDialog progressDialog;
    // Timout this progress dialog for 60 seconds
    Handler handler = null;
    /**
     * Current context base on which UI element is added
     */
    Context context;
    /**
     * Layout for all element in dialog
     */
    private LoginLayout layout;

    EditText userNameField, passwordField;

    public LoginPage(Context context) {
        this.context = context;
        rememberLogin = true;
        VTCidActivity.viewIndex = 0;

        layout = new LoginLayout(context);
        setButtonsVisible(rememberLogin);
        userNameField = layout.userNameInput;
        passwordField = layout.passwordInput;
        // config service
        int googlePlusActive = (byte) ((byte) (VTCid.serviceFlags << 5) >> 7);// Google
        if (googlePlusActive == 0) layout.googlePlusButton.setVisibility(View.GONE);
        else layout.googlePlusButton.setVisibility(View.VISIBLE);

        // The same steps for bit 1 (value 2). With flags 6: 6 << 6 = 384, whose low byte is -128,
        // giving -1.
        int facebookActive = (byte) ((byte) (VTCid.serviceFlags << 6) >> 7);//facebook
        if (facebookActive == 0) layout.facebookButton.setVisibility(View.GONE);
        else layout.facebookButton.setVisibility(View.VISIBLE);

        // Overrides the socialPanel visibility set by setButtonsVisible above, so the flags decide
        // it.
        if (facebookActive == 0 && googlePlusActive == 0) layout.socialPanel.setVisibility(View.GONE);
        else layout.socialPanel.setVisibility(View.VISIBLE);

        // Matches the 16-character upper limit that the submit listeners check.
        layout.userNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // register handler
        layout.otherButton.setOnClickListener(new OtherButtonListener(this, context));
        layout.homeButton.setOnClickListener(new ShowMainViewListener(this, context));
        layout.registerButton.setOnClickListener(new ShowRegisterViewListener(this, context));
        layout.smsButton.setOnClickListener(new ShowSmsDialogListener(this, context));
        layout.loginButton.setOnClickListener(new LoginSubmitListener(this));
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

        // Must be set before restoreAccount, which only loads an account saved under the same
        // device id.
        if (VTCid.deviceId == null) VTCid.deviceId = DeviceInfo.getDeviceId(context);

        layout.facebookButton.setOnClickListener(new FacebookLoginListener(this, context));
        layout.googlePlusButton.setOnClickListener(new GooglePlusLoginListener(this, context));
        layout.supportButton.setOnClickListener(new SupportPageListener(this, context));

        // The returned saved flag is not used. Only the userName, userPassword and hasPrompt
        // values that restoreAccount sets matter here.
        AccountStore.restoreAccount(context, VTCid.deviceId);
        // Fields are prefilled only when both a name and a password are stored and no prompt is
        // pending. The cursor is placed at the end of each text.
        if (AccountStore.userName.length() > 0 && AccountStore.userPassword.length() > 0 && !VTCid.hasPrompt) {
            userNameField.setText(AccountStore.userName);
            userNameField.setSelection(userNameField.getText().length());
            passwordField.setText(AccountStore.userPassword);
            passwordField.setSelection(passwordField.getText().length());
        }
        else {
            userNameField.setText("");
            passwordField.setText("");
        }
    }

    /**
     * Sends tracking request type 59 for the signed-in account, with the device name, id and
     * platform. VTCid must hold a non-null account, which the login flow sets before this runs.
     */
    final void requestOtp() {
        new OtpRequestTask((Activity) context)
                .execute(new String[]{RequestBuilder.buildTrackingRequest(VTCid.clientId, 59,
                        "android", 1, VTCid.serviceKey, VTCid.getInstance()
                        .getAccount().getAccountId(), VTCid.getInstance().getAccount().getAccount(), DeviceInfo.getDeviceName(context),
                        DeviceInfo.getDeviceId(context), DeviceInfo.getPlatformInfo())});
    }

    /**
     * Refreshes the fields from AccountStore on every call, so values saved after construction
     * appear.
     */
    public final View getView() {
        if (AccountStore.userName.length() > 0 && AccountStore.userPassword.length() > 0 && !VTCid.hasPrompt) {
            userNameField.setText(AccountStore.userName);
            userNameField.setSelection(userNameField.getText().length());
            passwordField.setText(AccountStore.userPassword);
            passwordField.setSelection(passwordField.getText().length());
        }
        else {
            userNameField.setText("");
            passwordField.setText("");
        }
        return layout.rootView;
    }

    public final void setButtonsVisible(boolean visible) {
        if (visible) {
            layout.socialPanel.setVisibility(View.VISIBLE);
            layout.dividerRight.setVisibility(View.VISIBLE);
            layout.dividerText.setVisibility(View.VISIBLE);
            layout.dividerLeft.setVisibility(View.VISIBLE);
        }
        else {
            layout.socialPanel.setVisibility(View.GONE);
            layout.dividerRight.setVisibility(View.GONE);
            layout.dividerText.setVisibility(View.GONE);
            layout.dividerLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public final void requestResult(int requestType, int requestCode,
            String content) {
        // otp
        if (requestType == 7) {
            try {
                int code = new JSONObject(content).getInt("@_ErrorCode");
                // Zero or above counts as success. The host listener gets a type 1 login result
                // with code -1, tracking is sent and the activity closes.
                if (code >= 0) {
                    IVTCid listener = VTCid.getInstance().getIVTCid();
                    if (null != listener) {
                        listener.requestResult(1, -1, "");
                    }
                    // request otp
                    this.requestOtp();
                    ((Activity) context).finish();
                }
                // Codes -6, -7 and -51 each show a toast; other codes show nothing.
                switch (code) {
                    case -6:
                        Toast.makeText(context,
                                "",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -7:
                        Toast.makeText(context, "OTP không chính xác",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -51:
                        Toast.makeText(context, "",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            catch (JSONException e) {
                // Content that is not JSON, or lacks the error code key, shows the parser's
                // message.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
