package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.login.register.RegisterView;

/**
 * Display register page
 */
final class ShowRegisterViewListener implements View.OnClickListener {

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
    ShowRegisterViewListener(LoginPage loginPage, Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        VTCid.getInstance().setAccount(null);
        // Show register page
        RegisterView registerPage = new RegisterView(context);
        LoginPage.registerView = registerPage;
        ((Activity) context).setContentView(registerPage.getView());
    }
}
