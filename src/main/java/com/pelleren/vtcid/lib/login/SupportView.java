/*
 * Wraps one action dialog, built once in the constructor and reused by show. Its text shows the
 * support address, and its action button opens that address through ACTION_VIEW.
 */
package com.pelleren.vtcid.lib.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelleren.vtcid.lib.common.ViewHelper;

/**
 * Support page: the support address, opened in the browser
 */
public final class SupportView {
    static final String ADDRESS = "http://support.example";

    private final Dialog dialog;

    public SupportView(Context context) {
        dialog = ViewHelper.createActionDialog(context, "Hỗ trợ khách hàng: " + ADDRESS,
                "Mở trang hỗ trợ", new Intent(Intent.ACTION_VIEW, Uri.parse(ADDRESS)));
    }

    public final void show() {
        dialog.show();
    }
}
