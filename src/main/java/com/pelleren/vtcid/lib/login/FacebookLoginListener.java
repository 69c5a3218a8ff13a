/*
 * Handles a tap on the Facebook button. It clears the account that VTCid currently holds, then
 * starts VTCLoginFacebookActivity with the extra TYPEUSED set to 0. The stored context is cast to
 * Activity to start it, so it must be one.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.openid.VTCLoginFacebookActivity;

/**
 * Opens the Facebook login screen
 */
final class FacebookLoginListener implements View.OnClickListener {

    /**
     * Current context base on which UI element is added
     */
    private final Context context;

    FacebookLoginListener(LoginPage page, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {

        VTCid.getInstance().setAccount(null);
        Intent myIntent = new Intent(context, VTCLoginFacebookActivity.class);
        myIntent.putExtra("TYPEUSED", 0);
        ((Activity) context).startActivity(myIntent);
    }
}
