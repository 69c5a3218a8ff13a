/*
 * Handles the SMS button: it clears the current account, then makes a new SmsDialog of the default
 * type, keeps it in LoginPage.smsDialog and shows it.
 */
package com.pelleren.vtcid.lib.login;

import android.content.Context;
import android.view.View;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.sms.SmsDialog;

/**
 * Opens the SMS dialog
 */
final class ShowSmsDialogListener implements View.OnClickListener
{
    private final Context context;

    ShowSmsDialogListener(LoginPage loginPage, Context context)
    {
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        VTCid.getInstance().setAccount(null);
        LoginPage.smsDialog = new SmsDialog(context, SmsDialog.defaultType);
        LoginPage.smsDialog.show();
    }
}
