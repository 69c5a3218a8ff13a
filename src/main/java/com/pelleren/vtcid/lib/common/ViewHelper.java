/*
 * Builds the library's widgets in code with one shared style: padded white vertical pages,
 * coloured buttons with white text, text sized in sp, and dialogs without a title.
 * createActionDialog combines these into a message dialog with an action button and a close
 * button.
 */
package com.pelleren.vtcid.lib.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared look of the library's views, built in code
 */
public final class ViewHelper {
    /**
     * Mutable defaults that other views read when they build text; changing them affects only
     * views created afterwards.
     */
    public static int textColor = Color.rgb(51, 51, 51);
    public static int textSize = 15;

    public static TextView createTextView(Context context, int color, int size) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        // Scale-independent pixels, so text follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return text;
    }

    /** The vertical, padded root of a page or dialog */
    public static LinearLayout createPage(Context context) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // 12 dp is converted to pixels here, so the padding keeps the same physical size at every
        // density.
        int pad = dpToPx(12, context);
        page.setPadding(pad, pad, pad, pad);
        page.setBackgroundColor(Color.WHITE);
        return page;
    }

    /** A button in the given colour with white text */
    public static Button createButton(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        return button;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: at density 2.625, 12 dp gives 31.5 + 0.5 = 32.0, which is
        // 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /** A dialog with a message, a button that starts the action, and a close button */
    public static Dialog createActionDialog(final Context context, String message, String action,
            final Intent intent) {
        LinearLayout rootView = createPage(context);
        TextView text = createTextView(context, textColor, textSize);
        text.setText(message);
        Button actionButton = createButton(context, action, Color.rgb(0, 120, 60));
        Button closeButton = createButton(context, "Đóng", Color.GRAY);
        rootView.addView(text);
        rootView.addView(actionButton);
        rootView.addView(closeButton);
        final Dialog dialog = createDialog(context, rootView);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles the intent, startActivity throws before dismiss runs, so
                // the dialog stays open.
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
