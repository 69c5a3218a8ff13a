/*
 * Builds the home page of three buttons. Login asks the hosting VTCidActivity to show its login
 * page. Register builds a RegisterView, stores it in LoginPage.registerView and makes it the
 * activity's content. Support opens a SupportView dialog. The context must be a VTCidActivity,
 * because two of the listeners cast it.
 */
package com.pelleren.vtcid.lib.service;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.login.LoginPage;
import com.pelleren.vtcid.lib.login.SupportView;
import com.pelleren.vtcid.lib.login.register.RegisterView;

/**
 * Home page: leads to the login page, the register page and support
 */
public final class ServiceView {
    private final LinearLayout rootView;
    final Button loginButton, registerButton, supportButton;

    public ServiceView(final Context context) {
        // Stores 1 in the activity's static viewIndex every time this page is constructed, before
        // any button is pressed.
        VTCidActivity.viewIndex = 1;
        rootView = ViewHelper.createPage(context);
        loginButton = ViewHelper.createButton(context, "Đăng nhập", Color.rgb(0, 120, 60));
        registerButton = ViewHelper.createButton(context, "Đăng ký", Color.rgb(230, 120, 0));
        supportButton = ViewHelper.createButton(context, "Hỗ trợ", Color.GRAY);
        rootView.addView(loginButton);
        rootView.addView(registerButton);
        rootView.addView(supportButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VTCidActivity) context).showLoginPage();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new RegisterView, which replaces any earlier one held in the
                // static field.
                LoginPage.registerView = new RegisterView(context);
                ((VTCidActivity) context).setContentView(LoginPage.registerView.getView());
            }
        });
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SupportView(context).show();
            }
        });
    }

    public final View getView() {
        return rootView;
    }
}
