/*
 * Immutable pair of a download link and a version string, both fixed at construction; the
 * constructor does not check either one for null.
 */
package com.pelleren.vtcid.lib.common;

/**
 * Update information that a login reply may carry
 */
public final class EnhanceModel {
    private final String linkDownload;
    private final String version;

    public EnhanceModel(String linkDownload, String version) {
        this.linkDownload = linkDownload;
        this.version = version;
    }

    public final String getLinkDownload() {
        return linkDownload;
    }

    public final String getVersion() {
        return version;
    }
}
