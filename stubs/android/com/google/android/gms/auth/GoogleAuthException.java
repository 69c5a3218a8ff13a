/*
 * Stand-in for Google Play services (the Google sign-in service): the stand-in server refused to
 * give a token.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
