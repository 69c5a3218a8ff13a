/*
 * Stand-in for Google Play services (the Google sign-in service): the OAuth scope the app asks the
 * stand-in server for.
 */
package com.google.android.gms.common;

public final class Scopes {
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private Scopes() {
    }
}
