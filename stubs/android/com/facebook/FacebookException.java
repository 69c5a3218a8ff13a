/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: the SDK's
 * unchecked exception.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
