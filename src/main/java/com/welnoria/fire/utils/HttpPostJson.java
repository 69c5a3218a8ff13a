/*
 * Posts a JSON body through HttpRequestUtils. If any exception occurs, it is logged under the
 * welnoria tag and null is returned instead of throwing.
 */
package com.welnoria.fire.utils;

import android.util.Log;

public class HttpPostJson {

    /**
     * POST JSON,返回应答,失败时为 null
     */
    public static String postJson(String url, String json) {
        try {
            return HttpRequestUtils.post(url, json, "application/json");
        } catch (Exception e) {
            Log.i("welnoria", "postJson failed: " + e);
            return null;
        }
    }
}
