/*
 * Stand-in for the Facebook Android SDK 3.x settings. Nothing here is sent; the rest of the SDK
 * stand-in talks HTTP to the Graph stand-in (see Request).
 */
package com.facebook;

public final class Settings {
    private static volatile String appVersion;

    private Settings() {
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }
}
