package com.pelleren.vtcid.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.util.CryptoUtil;

/**
 * Saves and restores the last used account (user name and password)
 */
public final class AccountStore
{
    public static String userName = "";
    public static String userPassword = "";

    private static String savedUserName = "";

    private static Activity activity = null;

    private static CryptoUtil cipher = new CryptoUtil("");

    /**
     * Clear all saved account
     *
     */
    public static void clearSavedAccount()
    {
        SharedPreferences database = activity.getSharedPreferences("LibShare"
                + VTCid.clientId, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = database.edit();
        ed.putString("accountSave", "");
        ed.commit();
        AccountStore.userPassword = "";
        AccountStore.userName = "";
        VTCid.getInstance().setAccount(null);

    }

    public static void saveAccount(Activity act, String deviceId, String account,
            String password, boolean isSaved, int hasPrompt)
    {
        if (hasPrompt == 1)
        {
            VTCid.hasPrompt = true;
        }
        else
        {
            VTCid.hasPrompt = false;
        }
        activity = act;
        // reset lai so lan nhap OTP neu doi tai khoan
        if (!savedUserName.equalsIgnoreCase(account))
        {
            VTCid.otpAttempts = 0;
        }

        // build the raw contents for a saved account
        String output = String.format("%s|%s|%s|%s|%s|%s|%s", deviceId, account, password, isSaved ? "1" : "0", VTCid.clientId + "#" + VTCid.clientKey, hasPrompt, VTCid.otpAttempts);

        // Encrypt, then save
        SharedPreferences database = act.getSharedPreferences("LibShare"
                + VTCid.clientId, Context.MODE_PRIVATE);

        byte[] encrypt = cipher.encrypt(output.getBytes());
        SharedPreferences.Editor ed = database.edit();
        ed.putString("accountSave", Base64.encodeToString(encrypt, Base64.DEFAULT));
        ed.commit();
    }

    /**
     * Restore account from local cache back to variable. Returns the saved
     * 'checked' state when the stored device id matches.
     */
    public static boolean restoreAccount(Context context, String deviceId)
    {
        activity = (Activity) context;
        // Get saved string
        byte[] encrypted = Base64.decode(context.getSharedPreferences(
                "LibShare" + VTCid.clientId, Context.MODE_PRIVATE).getString("accountSave",
                ""), Base64.DEFAULT);
        if (encrypted == null || encrypted.length == 0)
        {
            return false;
        }
        // Decrypt
        String savedString = cipher.decrypt(encrypted);

        // If no saved contents, return false (no saved account)
        if (savedString == null)
        {
            return false;
        }

        // If something is retrieved, then split it into its fields
        String[] accountList = savedString.split("\\|");

        if (accountList == null || accountList.length != 7)
        {
            clearSavedAccount();
            return true;
        }
        if (accountList[0].equals(deviceId))
        {
            // If account was found, set saved account
            userName = accountList[1];
            userPassword = accountList[2];
            savedUserName = userName;
            if (accountList.length >= 4)
            {
                String deviceClientKey = accountList[4];
                String[] deviceToken = deviceClientKey.split("#");
                if (deviceToken != null && deviceToken.length == 2)
                {
                    VTCid.clientId = deviceToken[0];
                    VTCid.clientKey = deviceToken[1];
                }
            }
            if (accountList.length >= 6)
            {
                if (accountList[5].equals("1"))
                {
                    VTCid.hasPrompt = true;
                }
            }
            if (accountList.length >= 7)
            {
                VTCid.otpAttempts = Integer.parseInt(accountList[6]);
            }
            return accountList[3].equals("1");
        }
        return true;
    }
}
