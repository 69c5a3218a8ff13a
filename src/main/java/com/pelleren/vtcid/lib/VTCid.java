package com.pelleren.vtcid.lib;

import android.app.Activity;
import android.content.Intent;

import com.pelleren.vtcid.lib.common.AccountModel;
import com.pelleren.vtcid.lib.common.EnhanceModel;
import com.pelleren.vtcid.lib.common.InitModel;
import com.pelleren.vtcid.lib.openid.VTCLoginFacebookActivity;

/**
 * Entry point of the account library: its settings, the signed-in account and the pages it opens
 */
public final class VTCid {
    /** Partner id and private key of the game */
    public static String clientId = "";
    public static String clientKey = "";
    /** Development(0) or Production(1) */
    public static int env = 0;
    /** 1: VTC ID, 2: Facebook Connect */
    public static int mode = 1;
    /** Bit 1: Facebook, bit 2: Google+ */
    public static int serviceFlags = 0;
    /** Key handed out by the server's login reply, carried by later requests */
    public static String serviceKey = "";
    public static String deviceId = null;
    /** The account server; the name is reached through the proxy setting */
    public static String host = "vtcid.example";
    public static int port = 42358;
    public static boolean hasPrompt = false;
    public static int otpAttempts = 0;
    public static boolean otpChecked = false;
    public static int inviteOffset = 0;
    public static String clientVersion = "1";
    public static String facebookAppId = "";

    private static VTCid instance = null;

    private AccountModel account = null;
    private EnhanceModel enhanceModel = null;
    private IVTCid ivtCid = null;

    private VTCid() {
    }

    public static VTCid getInstance() {
        if (instance == null) {
            instance = new VTCid();
        }
        return instance;
    }

    public static void initWithAppID(InitModel model) {
        clientId = model.getPartnerId();
        clientKey = model.getPrivateKey();
        env = model.getEnvironment();
        mode = model.isVTCID() ? 1 : 2;
        getInstance().ivtCid = model.getIvtCid();
    }

    public final AccountModel getAccount() {
        return account;
    }

    public final void setAccount(AccountModel account) {
        this.account = account;
    }

    public final EnhanceModel getEnhanceModel() {
        return enhanceModel;
    }

    public final void setEnhanceModel(EnhanceModel enhanceModel) {
        this.enhanceModel = enhanceModel;
    }

    public final IVTCid getIVTCid() {
        return ivtCid;
    }

    /**
     * Intent of the login page, showing the sign-in ways that serviceFlags allows
     */
    public final Intent login(IVTCid callback, Activity activity, int serviceFlags) {
        ivtCid = callback;
        VTCid.serviceFlags = serviceFlags;
        return new Intent(activity, VTCidActivity.class);
    }

    /**
     * Intent of the card payment page for the signed-in account
     */
    public final Intent paymentByCard(IVTCid callback, String exInfo, int accountId, Activity activity) {
        ivtCid = callback;
        Intent intent = new Intent(activity, VTCidActivity.class);
        intent.putExtra(VTCidActivity.PAGE, VTCidActivity.PAGE_PAYMENT);
        intent.putExtra("exInfo", exInfo);
        intent.putExtra("accountId", accountId);
        return intent;
    }

    /**
     * Sends app requests to the next count invitable Facebook friends
     */
    public final void inviteFacebook(Activity activity, int count) {
        Intent intent = new Intent(activity, VTCLoginFacebookActivity.class);
        intent.putExtra("TYPEUSED", VTCLoginFacebookActivity.INVITE_FB);
        intent.putExtra("COUNT", count);
        activity.startActivity(intent);
    }
}
