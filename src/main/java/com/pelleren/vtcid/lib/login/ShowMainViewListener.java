package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.service.ServiceView;

/**
 * Shows the service view
 */
final class ShowMainViewListener implements View.OnClickListener {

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
    ShowMainViewListener(LoginPage loginPage, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        VTCid.getInstance().setAccount(null);
        LoginPage.mainView = new ServiceView(context);
        ((Activity) context).setContentView(LoginPage.mainView.getView());
    }
}
