/*
 * Builds the OTP dialog's content: a message line, a numeric code input and a confirm button,
 * stacked in that order. The fields are package-visible so the message and the button's action can
 * be set from outside.
 */
package com.pelleren.vtcid.lib.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleren.vtcid.lib.common.ViewHelper;

/**
 * Content of the OTP dialog
 */
final class OtpView {
    final LinearLayout rootView;
    final TextView messageText;
    final EditText otpInput;
    final Button confirmButton;

    OtpView(Context context) {
        rootView = ViewHelper.createPage(context);
        messageText = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
        otpInput = new EditText(context);
        otpInput.setHint("Mã xác thực");
        // Number-only input type brings up a digit keyboard.
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        confirmButton = ViewHelper.createButton(context, "Xác nhận", Color.rgb(0, 120, 60));
        rootView.addView(messageText);
        rootView.addView(otpInput);
        rootView.addView(confirmButton);
    }
}
