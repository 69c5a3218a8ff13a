/*
 * Page of alternative sign-in buttons inside VTCidActivity. The Facebook and Google+ buttons
 * appear only when their bits are set in VTCid.serviceFlags, and each starts its own sign-in
 * activity. The back button returns to the login page.
 */
package com.pelleren.vtcid.lib.login.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.openid.VTCLoginFacebookActivity;
import com.pelleren.vtcid.lib.openid.VTCLoginGooglePlusActivity;

/**
 * The other ways to sign in that VTCid.serviceFlags allows (bit 1 Facebook, bit 2 Google+), and back
 */
public final class OtherView {
    private final LinearLayout rootView;
    final Button facebookButton, googlePlusButton, backButton;

    public OtherView(final Context context) {
        // A non-zero index makes VTCidActivity's back key return to the login page, when one
        // exists, instead of finishing.
        VTCidActivity.viewIndex = 3;
        rootView = ViewHelper.createPage(context);
        facebookButton = ViewHelper.createButton(context, "Đăng nhập bằng Facebook", Color.rgb(59, 89, 152));
        googlePlusButton = ViewHelper.createButton(context, "Đăng nhập bằng Google+", Color.rgb(200, 50, 40));
        backButton = ViewHelper.createButton(context, "Quay lại", Color.GRAY);
        // The masks are 2 for Facebook and 4 for Google+: serviceFlags 6 shows both buttons, 2
        // shows only Facebook, 0 shows neither. GONE also frees the button's space.
        facebookButton.setVisibility((VTCid.serviceFlags & 2) != 0 ? View.VISIBLE : View.GONE);
        googlePlusButton.setVisibility((VTCid.serviceFlags & 4) != 0 ? View.VISIBLE : View.GONE);
        rootView.addView(facebookButton);
        rootView.addView(googlePlusButton);
        rootView.addView(backButton);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes TYPEUSED 0, while VTCid.inviteFacebook passes
                // VTCLoginFacebookActivity.INVITE_FB to the same activity.
                context.startActivity(new Intent(context, VTCLoginFacebookActivity.class)
                        .putExtra("TYPEUSED", 0));
            }
        });
        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VTCLoginGooglePlusActivity.class));
            }
        });
        // The cast requires the context to be a VTCidActivity; any other context throws
        // ClassCastException on click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VTCidActivity) context).showLoginPage();
            }
        });
    }

    public final View getView() {
        return rootView;
    }
}
