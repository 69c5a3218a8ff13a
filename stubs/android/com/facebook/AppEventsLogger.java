/*
 * Stand-in for the Facebook Android SDK 3.x app events logger. The stand-in sends no events; the
 * rest of the SDK stand-in talks HTTP to the Graph stand-in (see Request).
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    /** Does nothing: no app events are sent to the Graph stand-in. */
    public static void activateApp(Context context, String applicationId) {
    }
}
