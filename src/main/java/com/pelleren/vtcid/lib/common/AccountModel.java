/*
 * Plain holder for the signed-in account's data, filled by setters and read back by getters, with
 * no checking or conversion. String fields start as empty strings except updateInfo, which starts
 * as null. Numbers start at 0 and otpRequired starts as false.
 */
package com.pelleren.vtcid.lib.common;

/**
 * The signed-in account
 */
public final class AccountModel {
    /**
     * Stays 0 until setAccountId runs.
     */
    private int accountId;
    private String accountName = "";
    private String userName = "";
    private String fullName = "";
    /**
     * Kept apart from facebookAccessToken; each has its own setter and getter.
     */
    private String accessToken = "";
    private int loginType;
    private int status;
    private int vcoinPayment;
    private int vcoinGame;
    private boolean otpRequired;
    private String updateInfo;
    private String facebookId = "";
    private String email = "";
    private String facebookAccessToken = "";

    public final int getAccountId() {
        return accountId;
    }

    public final void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns accountName; there is no separate account field.
     */
    public final String getAccount() {
        return accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final int getLoginType() {
        return loginType;
    }

    public final void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setVcoinPayment(int vcoinPayment) {
        this.vcoinPayment = vcoinPayment;
    }

    public final void setVcoinGame(int vcoinGame) {
        this.vcoinGame = vcoinGame;
    }

    public final boolean isOtpRequired() {
        return otpRequired;
    }

    public final void setOtpRequired(boolean otpRequired) {
        this.otpRequired = otpRequired;
    }

    public final void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Returns facebookId.
     */
    public final String getIdFb() {
        return facebookId;
    }

    public final void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * Returns the email field, which setEmail fills.
     */
    public final String getEmailFb() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns facebookAccessToken, not accessToken.
     */
    public final String getTokenFb() {
        return facebookAccessToken;
    }

    public final void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }
}
