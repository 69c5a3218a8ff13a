/*
 * Turns account-server calls into JSON strings, and also serves as a quick way to pop up a message
 * dialog. Each build method starts from the header made by request, then adds its own fields. All
 * of them except the tracking builder then add a signature: the MD5 hex of chosen fields joined in
 * a fixed order and ending with the client key. JSON errors are printed and swallowed, so each
 * build method still returns a string.
 */
package com.pelleren.vtcid.api;

import android.app.AlertDialog;
import android.content.Context;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests of the account server. An instance shows a message to the user.
 */
public final class RequestBuilder {

    /**
     * Creating an instance shows the dialog at once and the object keeps nothing, so callers use
     * new only for this side effect. As with any Android dialog, it needs the UI thread and a
     * context that can host a window, such as an Activity.
     */
    public RequestBuilder(Context context, String message) {
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Đóng", null).show();
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Hashes the UTF-8 bytes, so the result does not depend on the device's default
            // charset.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x prints a byte as unsigned two-digit lowercase hex (-1 becomes ff), so the
                // result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e) {
            // Checked digest or encoding failures, and a null text, all surface as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String hashPassword(String password) {
        return md5(password);
    }

    /**
     * Common header for every request; a JSONException is printed and the possibly partial object
     * is still returned.
     */
    private static JSONObject request(String partnerId, int command, String os, int version) {
        JSONObject object = new JSONObject();
        try {
            object.put("partner_id", partnerId);
            object.put("command", command);
            object.put("os", os);
            object.put("version", version);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String buildLoginRequest(String os, String partnerId, int command,
            String username, String hashedPass, String rand, boolean remember, int version,
            String serviceKey, String clientKey) {
        JSONObject object = request(partnerId, command, os, version);
        try {
            object.put("username", username);
            object.put("password", hashedPass);
            object.put("rand", rand);
            object.put("remember", remember);
            object.put("service_key", serviceKey);
            // The signature covers partner id, username, hashed password, rand and client key, in
            // that order; remember and the service key are sent but not signed.
            object.put("signature", md5(partnerId + username + hashedPass + rand + clientKey));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String buildOtpVerifyRequest(String partnerId, int command, String os,
            int version, int accountId, String otp, int otpType, String clientKey,
            String serviceKey) {
        JSONObject object = request(partnerId, command, os, version);
        try {
            object.put("account_id", accountId);
            object.put("otp", otp);
            object.put("otp_type", otpType);
            object.put("service_key", serviceKey);
            // accountId is appended as decimal text: partner "p", account 7, otp "123" and key "k"
            // sign the string "p7123k".
            object.put("signature", md5(partnerId + accountId + otp + clientKey));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The device request (command 59) sent after each sign-in
     */
    public static String buildTrackingRequest(String partnerId, int command, String os,
            int version, String key, int accountId, String accountName, String deviceName,
            String deviceId, String platform) {
        // Unlike the other builders, this one adds no signature and never uses the client key.
        JSONObject object = request(partnerId, command, os, version);
        try {
            object.put("key", key);
            object.put("account_id", accountId);
            object.put("account_name", accountName);
            object.put("device_name", deviceName);
            object.put("device_id", deviceId);
            object.put("platform", platform);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String buildRegisterRequest(String partnerId, int command, String os,
            int version, String username, String hashedPass, String clientKey) {
        JSONObject object = request(partnerId, command, os, version);
        try {
            object.put("username", username);
            object.put("password", hashedPass);
            // Signs partner id, username, hashed password and client key, which is the login
            // signature's input without rand.
            object.put("signature", md5(partnerId + username + hashedPass + clientKey));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String buildCardPaymentRequest(String partnerId, int command, String os,
            int version, int accountId, String serial, String code, String exInfo,
            String clientKey) {
        JSONObject object = request(partnerId, command, os, version);
        try {
            object.put("account_id", accountId);
            object.put("serial", serial);
            object.put("code", code);
            object.put("ex_info", exInfo);
            // exInfo is sent but left out of the signature, which covers partner id, account id,
            // serial, code and client key in that order.
            object.put("signature", md5(partnerId + accountId + serial + code + clientKey));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
