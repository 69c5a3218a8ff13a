package com.pelleren.vtcid.lib.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

    public SmsDialog(Context context, int type) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + NUMBER));
        sms.putExtra("sms_body", SYNTAX[type]);
        dialog = ViewHelper.createActionDialog(context,
                "Soạn tin " + SYNTAX[type] + " gửi " + NUMBER + " để đăng ký tài khoản", "Gửi SMS", sms);
    }

    public final void show() {
        dialog.show();
    }
}
