/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: the outcome of a
 * Request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
    private final JSONObject json;
    private final FacebookRequestError error;

    Response(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    /** The JSON reply (an error reply too); an empty object when no reply came back. */
    public GraphObject getGraphObject() {
        return new GraphObject() {
            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }
        };
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
