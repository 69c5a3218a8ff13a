package com.pelleren.vtcid.lib.login;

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
 * Support page: the support address, opened in the browser
 */
public final class SupportView {
    static final String ADDRESS = "http://support.example";

    private final Dialog dialog;

    public SupportView(final Context context) {
        LinearLayout rootView = ViewHelper.createPage(context);
        TextView message = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
        message.setText("Hỗ trợ khách hàng: " + ADDRESS);
        Button openButton = ViewHelper.createButton(context, "Mở trang hỗ trợ", Color.rgb(0, 120, 60));
        Button closeButton = ViewHelper.createButton(context, "Đóng", Color.GRAY);
        rootView.addView(message);
        rootView.addView(openButton);
        rootView.addView(closeButton);
        dialog = ViewHelper.createDialog(context, rootView);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ADDRESS)));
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
