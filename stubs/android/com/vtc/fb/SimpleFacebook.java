/*
 * Stand-in for the com.vtc.fb wrapper of the Facebook SDK, talking HTTP to the Graph stand-in
 * through the SDK stand-in's Request: login (GET oauth/access_token, which opens the Session),
 * profile (GET me) and publish (POST me/feed). No login screen is shown. Results come back on the
 * main thread.
 */
package com.vtc.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.vtc.fb.entities.Feed;
import com.vtc.fb.entities.Profile;
import com.vtc.fb.listeners.OnActionListener;
import com.vtc.fb.listeners.OnLoginListener;
import com.vtc.fb.listeners.OnProfileListener;
import com.vtc.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleFacebook {
    private static SimpleFacebook instance;

    private Session session;

    private SimpleFacebook() {
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    /** The instance made by getInstance(Activity), or null before it. */
    public static synchronized SimpleFacebook getInstance() {
        return instance;
    }

    /** The open session, or null before login. */
    public Session getSession() {
        return session;
    }

    public void login(final OnLoginListener listener) {
        listener.onThinking();
        new Request(null, "oauth/access_token", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (failed(response, listener)) {
                    return;
                }
                JSONObject json = response.getGraphObject().getInnerJSONObject();
                List<String> permissions = new ArrayList<String>();
                JSONArray granted = json.optJSONArray("permissions");
                for (int i = 0; granted != null && i < granted.length(); i++) {
                    permissions.add(granted.optString(i));
                }
                session = new Session(json.optString("access_token"), permissions);
                listener.onLogin();
            }
        }).executeAsync();
    }

    public void getProfile(final OnProfileListener listener) {
        if (session == null) {
            listener.onFail("Not logged in");
            return;
        }
        listener.onThinking();
        new Request(session, "me", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (failed(response, listener)) {
                    return;
                }
                JSONObject me = response.getGraphObject().getInnerJSONObject();
                listener.onComplete(new Profile(me.optString("id"), me.optString("name"), me.optString("email")));
            }
        }).executeAsync();
    }

    public void publish(Feed feed, final OnPublishListener listener) {
        if (session == null) {
            listener.onFail("Not logged in");
            return;
        }
        listener.onThinking();
        new Request(session, "me/feed", feed.getBundle(), HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (failed(response, listener)) {
                    return;
                }
                listener.onComplete(response.getGraphObject().getInnerJSONObject().optString("id"));
            }
        }).executeAsync();
    }

    /** Does nothing: the stand-in opens no login screen, so there is no result to take. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Tells the listener of a failed request: onException without a reply, onFail with an error reply. */
    private static boolean failed(Response response, OnActionListener listener) {
        FacebookRequestError error = response.getError();
        if (error == null) {
            return false;
        }
        if (error.getException() != null) {
            listener.onException(error.getException());
        } else {
            listener.onFail(error.getErrorMessage());
        }
        return true;
    }
}
