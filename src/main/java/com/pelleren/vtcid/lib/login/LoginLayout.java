/*
 * Builds the login page's widgets in code and exposes them through package-visible fields, leaving
 * listeners and visibility to be set from outside. From top to bottom the page holds the username
 * and password inputs with the login button, a register and SMS row, a divider with text, a row of
 * social buttons, and a bottom row of home, other and support. Buttons within a row split its
 * width equally through weight().
 */
package com.pelleren.vtcid.lib.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleren.vtcid.lib.common.ViewHelper;

/**
 * Views of the login page, built in code
 */
final class LoginLayout {
    /**
     * rootView is what goes to setContentView; the other fields let callers attach behaviour.
     */
    final LinearLayout rootView;
    final EditText userNameInput, passwordInput;
    final Button loginButton, registerButton, smsButton, homeButton, otherButton, supportButton;
    final Button facebookButton, googlePlusButton;
    final LinearLayout socialPanel;
    final View dividerLeft, dividerRight;
    final TextView dividerText;

    LoginLayout(Context context) {
        rootView = ViewHelper.createPage(context);

        userNameInput = new EditText(context);
        userNameInput.setHint("Tên đăng nhập");
        userNameInput.setSingleLine(true);
        passwordInput = new EditText(context);
        passwordInput.setHint("Mật khẩu");
        passwordInput.setSingleLine(true);
        // The password variation masks typed characters, and it needs the text class bit with it.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts a done action on the keyboard, since this is the last input.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loginButton = ViewHelper.createButton(context, "Đăng nhập", Color.rgb(0, 120, 60));
        rootView.addView(userNameInput);
        rootView.addView(passwordInput);
        rootView.addView(loginButton);

        LinearLayout links = row(context);
        registerButton = ViewHelper.createButton(context, "Đăng ký", Color.rgb(230, 120, 0));
        smsButton = ViewHelper.createButton(context, "SMS", Color.rgb(230, 120, 0));
        links.addView(registerButton, weight());
        links.addView(smsButton, weight());
        rootView.addView(links);

        LinearLayout divider = row(context);
        divider.setGravity(Gravity.CENTER_VERTICAL);
        dividerLeft = line(context);
        dividerText = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
        dividerText.setText(" hoặc ");
        dividerRight = line(context);
        // Width 0 with weight 1 makes the two 2-pixel-high lines share the space beside the text
        // equally, so the text sits centred between them.
        divider.addView(dividerLeft, new LinearLayout.LayoutParams(0, 2, 1));
        divider.addView(dividerText);
        divider.addView(dividerRight, new LinearLayout.LayoutParams(0, 2, 1));
        rootView.addView(divider);

        // Kept as a field so the whole social row can be shown or hidden at once.
        socialPanel = row(context);
        facebookButton = ViewHelper.createButton(context, "Facebook", Color.rgb(59, 89, 152));
        googlePlusButton = ViewHelper.createButton(context, "Google+", Color.rgb(200, 50, 40));
        socialPanel.addView(facebookButton, weight());
        socialPanel.addView(googlePlusButton, weight());
        rootView.addView(socialPanel);

        LinearLayout bottom = row(context);
        homeButton = ViewHelper.createButton(context, "Trang chủ", Color.GRAY);
        otherButton = ViewHelper.createButton(context, "Khác", Color.GRAY);
        supportButton = ViewHelper.createButton(context, "Hỗ trợ", Color.GRAY);
        bottom.addView(homeButton, weight());
        bottom.addView(otherButton, weight());
        bottom.addView(supportButton, weight());
        rootView.addView(bottom);
    }

    /**
     * Horizontal container; children appear left to right in the order they are added.
     */
    static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Width 0 with weight 1 gives each child an equal share, so three buttons each get a third.
     * Each call makes a new object, so no two views share params. Margins are raw pixels, not dp.
     */
    static LinearLayout.LayoutParams weight() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(4, 4, 4, 4);
        return params;
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }
}
