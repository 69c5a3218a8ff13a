package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.login.other.OtherView;

/**
 * Shows the other ways to sign in
 */
final class OtherButtonListener implements View.OnClickListener {

    /**
     * Current context base on which UI element is added
     */
    private final Context context;

    OtherButtonListener(LoginPage loginPage, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        VTCid.getInstance().setAccount(null);
        LoginPage.panelView = new OtherView(context);
        ((Activity) context).setContentView(LoginPage.panelView.getView());
    }
}
