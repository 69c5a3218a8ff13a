/*
 * Register page inside VTCidActivity: it checks the inputs locally, then sends a signed register
 * request through RequestTask with itself as the callback. On a successful reply it saves the
 * entered name and password to AccountStore and shows the login page again. Every error appears in
 * a RequestBuilder message dialog.
 */
package com.pelleren.vtcid.lib.login.register;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.login.AccountStore;
import com.pelleren.vtcid.lib.task.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register page: a new account, then back to the login page with it filled in
 */
public final class RegisterView implements IVTCid {
    /**
     * Serves both as the command number in the request and as the request type given to
     * RequestTask.
     */
    public static final int REGISTER = 2;

    private final Context context;
    private final LinearLayout rootView;
    final EditText userNameInput, passwordInput, repeatInput;
    final Button registerButton, backButton;

    public RegisterView(Context context) {
        this.context = context;
        // Index 2 makes VTCidActivity's back key return to the login page.
        VTCidActivity.viewIndex = 2;
        rootView = ViewHelper.createPage(context);
        // field adds each input to rootView as it is made, so rootView must exist first, and the
        // inputs end up above the buttons.
        userNameInput = field(context, "Tên đăng nhập", InputType.TYPE_CLASS_TEXT);
        passwordInput = field(context, "Mật khẩu", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatInput = field(context, "Nhập lại mật khẩu", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerButton = ViewHelper.createButton(context, "Đăng ký", Color.rgb(0, 120, 60));
        backButton = ViewHelper.createButton(context, "Quay lại", Color.GRAY);
        rootView.addView(registerButton);
        rootView.addView(backButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VTCidActivity) RegisterView.this.context).showLoginPage();
            }
        });
    }

    private EditText field(Context context, String hint, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        rootView.addView(field);
        return field;
    }

    final void submit() {
        String username = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The username is checked after trimming: "  abc " trims to 3 characters and is rejected,
        // as is anything over 16. The password is not trimmed and needs only one character.
        if (username.length() < 4 || username.length() > 16 || password.length() == 0) {
            new RequestBuilder(context, "Tên đăng nhập từ 4 đến 16 ký tự, mật khẩu không được trống");
        }
        else if (!password.equals(repeatInput.getText().toString())) {
            new RequestBuilder(context, "Mật khẩu nhập lại không khớp");
        }
        else {
            // Sends the trimmed name and the password's MD5, with os "android" and version 1.
            new RequestTask(this, context, REGISTER).execute(RequestBuilder.buildRegisterRequest(
                    VTCid.clientId, REGISTER, "android", 1, username,
                    RequestBuilder.hashPassword(password), VTCid.clientKey));
        }
    }

    public final View getView() {
        return rootView;
    }

    @Override
    public final void requestResult(int requestType, int requestCode, String content) {
        // Only -1 counts as a completed exchange; any other code shows the connection message
        // without parsing content.
        if (requestCode != -1) {
            new RequestBuilder(context, "Bạn vui lòng kiểm tra lại kết nối Internet");
            return;
        }
        try {
            JSONObject reply = new JSONObject(content);
            // A ResponseStatus above 0 counts as success; 0 or below shows the server's Message.
            if (reply.getInt("ResponseStatus") > 0) {
                // Reads the inputs again when the reply arrives, rather than reusing the values
                // that were sent.
                AccountStore.userName = userNameInput.getText().toString().trim();
                AccountStore.userPassword = passwordInput.getText().toString();
                VTCid.hasPrompt = false;
                ((VTCidActivity) context).showLoginPage();
            }
            else {
                new RequestBuilder(context, reply.getString("Message"));
            }
        }
        catch (JSONException e) {
            // Reached when content is not JSON or lacks ResponseStatus or Message; the raw text is
            // shown instead.
            new RequestBuilder(context, content);
        }
    }
}
