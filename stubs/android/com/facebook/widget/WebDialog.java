/*
 * Stand-in for the Facebook Android SDK 3.x requests dialog, talking HTTP to the Graph stand-in:
 * no dialog is shown; show() sends the app request as the user would (POST me/apprequests) and
 * reports the result the way the dialog does ("request" and "to[0]", "to[1]", ...).
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog {
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        new Request(session, "me/apprequests", parameters, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (listener == null) {
                    return;
                }
                if (response.getError() != null) {
                    listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                JSONObject json = response.getGraphObject().getInnerJSONObject();
                Bundle values = new Bundle();
                if (json.has("request")) {
                    values.putString("request", json.optString("request"));
                }
                JSONArray to = json.optJSONArray("to");
                for (int i = 0; to != null && i < to.length(); i++) {
                    values.putString("to[" + i + "]", to.optString(i));
                }
                listener.onComplete(values, null);
            }
        }).executeAsync();
    }

    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * The context is ignored and the session goes unchecked here, whereas the SDK's builder
         * throws when the session is null or not open.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        /** The comma-separated ids to invite; each is trimmed and empty ones are dropped. */
        public RequestsDialogBuilder setTo(String to) {
            StringBuilder ids = new StringBuilder();
            for (String id : to.split(",")) {
                id = id.trim();
                if (id.length() > 0) {
                    ids.append(ids.length() > 0 ? "," : "").append(id);
                }
            }
            parameters.putString("to", ids.toString());
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, new Bundle(parameters), listener);
        }
    }
}
