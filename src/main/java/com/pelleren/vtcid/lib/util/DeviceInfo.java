/*
 * Static helpers only. They read device and OS facts from Build and Settings, hide the soft
 * keyboard, close a dialog, check connectivity and Base64-encode a field for the server.
 */
package com.pelleren.vtcid.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Facts about the device, and small helpers for the pages
 */
public final class DeviceInfo {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName(Context context) {
        // The context is not used; the name comes from Build alone. For example, maker M and model
        // X1 give "M X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPlatformInfo() {
        // For example, release 9 at API level 28 gives "Android 9 (28)".
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void dismissDialog(Dialog dialog) {
        // A null dialog, or one already hidden, is skipped, so callers need not check first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives false, and so does one that exists but is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * Base64 of the text, as the server reads an encoded field
     */
    public static String encode(String text) {
        // getBytes uses the platform's default charset. NO_WRAP keeps the result on one line with
        // no trailing newline; for example, "abc" gives "YWJj".
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
