/*
 * Stand-in for the Facebook Android SDK 3.x, talking HTTP to the Graph stand-in: a JSON object of
 * a Graph reply.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    JSONObject getInnerJSONObject();
}
