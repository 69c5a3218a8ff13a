/*
 * Posts one login request off the main thread, then, on the main thread, turns the reply into the
 * signed-in account held by VTCid. The account and the enhance model are cleared first, so both
 * stay null unless the reply parses and its ResponseStatus is above zero. In every case the
 * listener is then called with type 1 and code -1. The data is the whole reply on success, and
 * otherwise a message.
 */
package com.pelleren.vtcid.lib.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.EnhanceModel;
import com.pelleren.vtcid.lib.common.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the password login and sets the signed-in account, or null with the server's message
 */
public final class LoginTask extends AsyncTask<String, Void, String> {
    public static final int LOGIN_VTCID = 1;

    private final IVTCid listener;
    private final Activity activity;

    public LoginTask(IVTCid listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String... params) {
        return new HttpRequest(activity, VTCid.host, VTCid.port, true, false, 60000)
                .request(params[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        // Kept when the reply is null, so a failed request reports this connection text.
        String message = "Bạn vui lòng kiểm tra lại kết nối Internet";
        VTCid.getInstance().setAccount(null);
        VTCid.getInstance().setEnhanceModel(null);
        try {
            if (result != null) {
                JSONObject reply = new JSONObject(result);
                // Falls back to the raw reply when the JSON has no Message.
                message = reply.optString("Message", result);
                // A missing ResponseStatus throws JSONException, as does any missing required key
                // below; that leaves the account null and keeps the message set so far.
                if (reply.getInt("ResponseStatus") > 0) {
                    JSONObject row = reply.getJSONArray("#result-set-1").getJSONObject(0);
                    AccountModel account = new AccountModel();
                    account.setLoginType(LOGIN_VTCID);
                    account.setAccountId(row.getInt("AccountID"));
                    account.setAccountName(row.getString("AccountName"));
                    account.setVcoinPayment(reply.getInt("VcoinPayment"));
                    account.setVcoinGame(reply.getInt("VcoinGame"));
                    account.setAccessToken(reply.getString("AccessToken"));
                    // OTP is asked for only when the server requests it and VTCid.otpChecked is
                    // still false; OtpSubmitTask sets that flag after a code is accepted.
                    account.setOtpRequired(reply.optBoolean("OtpRequired") && !VTCid.otpChecked);
                    VTCid.serviceKey = reply.getString("ServiceKey");
                    if (reply.has("LinkDownload")) {
                        VTCid.getInstance().setEnhanceModel(new EnhanceModel(
                                reply.getString("LinkDownload"), reply.getString("Version")));
                    }
                    // Set last, so a JSONException in any step above never leaves a half-filled
                    // account in place.
                    VTCid.getInstance().setAccount(account);
                    message = result;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        listener.requestResult(1, -1, message);
    }
}
