/*
 * Stand-in for Google Play services (the Google sign-in service): a token refusal the user could
 * resolve through the given intent. The stand-in server never asks for one.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
