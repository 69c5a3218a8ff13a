package com.pelleren.vtcid.lib.login;

import android.content.Context;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;

/**
 * Display support page
 */
final class SupportPageListener implements View.OnClickListener {

    /**
     * Current context base on which UI element is added
     */
    private final Context context;

    /**
     * Create a new instance
     *
     * @param loginPage
     * @param context
     */
    SupportPageListener(LoginPage loginPage, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        VTCid.getInstance().setAccount(null);
        new SupportView(context).show();
    }
}
