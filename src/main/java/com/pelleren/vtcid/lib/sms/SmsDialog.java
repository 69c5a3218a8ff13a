package com.pelleren.vtcid.lib.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleren.vtcid.lib.common.ViewHelper;

/**
 * Offers the SMS that registers an account and hands it to the phone's SMS app
 */
public final class SmsDialog {
    /** Register an account by SMS */
    public static final int defaultType = 0;
    static final String NUMBER = "8077";
    static final String[] SYNTAX = {"VTC DK"};

    private final Dialog dialog;

    public SmsDialog(final Context context, final int type) {
        LinearLayout rootView = ViewHelper.createPage(context);
        TextView message = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
        message.setText("Soạn tin " + SYNTAX[type] + " gửi " + NUMBER + " để đăng ký tài khoản");
        Button sendButton = ViewHelper.createButton(context, "Gửi SMS", Color.rgb(0, 120, 60));
        Button closeButton = ViewHelper.createButton(context, "Đóng", Color.GRAY);
        rootView.addView(message);
        rootView.addView(sendButton);
        rootView.addView(closeButton);
        dialog = ViewHelper.createDialog(context, rootView);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + NUMBER));
                sms.putExtra("sms_body", SYNTAX[type]);
                context.startActivity(sms);
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public final void show() {
        dialog.show();
    }
}
