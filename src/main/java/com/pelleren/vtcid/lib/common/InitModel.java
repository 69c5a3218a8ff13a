/*
 * Mutable settings that VTCid.initWithAppID copies into its static fields, where isVTCID true
 * becomes mode 1 and false becomes mode 2. Defaults are VTC ID mode, an empty partner id and key,
 * environment 0 and a null callback.
 */
package com.pelleren.vtcid.lib.common;

import com.pelleren.vtcid.lib.IVTCid;

/**
 * Settings handed to VTCid.initWithAppID
 */
public final class InitModel {
    private boolean vtcid = true;
    private String partnerId = "";
    private String privateKey = "";
    /**
     * Copied unchanged into VTCid.env.
     */
    private int environment = 0;
    /**
     * May stay null; initWithAppID stores it on the VTCid instance as it is.
     */
    private IVTCid ivtCid;

    public final boolean isVTCID() {
        return vtcid;
    }

    public final void setVTCID(boolean vtcid) {
        this.vtcid = vtcid;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public final String getPrivateKey() {
        return privateKey;
    }

    public final void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public final int getEnvironment() {
        return environment;
    }

    public final void setEnvironment(int environment) {
        this.environment = environment;
    }

    public final IVTCid getIvtCid() {
        return ivtCid;
    }

    public final void setIvtCid(IVTCid ivtCid) {
        this.ivtCid = ivtCid;
    }
}
