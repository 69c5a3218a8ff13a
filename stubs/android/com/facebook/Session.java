/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: an open session,
 * holding the access token and permissions that the Graph stand-in's oauth/access_token gave.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    private final String accessToken;
    private final List<String> permissions;

    public Session(String accessToken, List<String> permissions) {
        this.accessToken = accessToken;
        this.permissions = Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** Does nothing: in the stand-in the user grants nothing more. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    public static class NewPermissionsRequest {

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }
}
