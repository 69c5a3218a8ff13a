/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: why a Request
 * failed, either an "error" object in the Graph reply or no usable reply at all.
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;
    private final Throwable exception;

    FacebookRequestError(String errorMessage, Throwable exception) {
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The IOException when the request got no reply; null when the Graph API answered with an error. */
    public Throwable getException() {
        return exception;
    }
}
