/*
 * Stand-in for Facebook's Graph API (graph.facebook.com), on the "facebook" section of data.json:
 * login (oauth/access_token), the user (me), the invitable friends (ids f1..fN, one per name; as
 * Graph does, one page of 25 unless "limit" asks for more),
 * posts to the feed (kept in "feed") and app requests (kept in "requests"). Every call but login
 * needs the access token.
 */
package standin;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Graph {

    static synchronized String reply(String method, URI uri, String body) throws Exception {
        JSONObject facebook = StandIn.data.getJSONObject("facebook");
        Map<String, String> params = params("GET".equals(method) ? uri.getRawQuery() : body);
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        JSONObject me = facebook.optJSONObject("me");
        // Login here ignores every query parameter, such as client id, secret or code, unlike
        // Graph's oauth/access_token, which checks them; the reply also carries the permissions.
        if (path.equals("oauth/access_token") && method.equals("GET")) {
            if (me == null) {
                return error("No signed-in user", 0);
            }
            return new JSONObject().put("access_token", facebook.getString("token"))
                    .put("permissions", facebook.getJSONArray("permissions")).toString();
        }
        if (!facebook.getString("token").equals(params.get("access_token"))) {
            return error("Invalid OAuth access token", 190);
        }
        switch (method + " " + path) {
            case "GET me":
                return me == null ? error("No signed-in user", 0) : me.toString();
            case "GET me/invitable_friends":
                JSONArray friends = new JSONArray();
                List<String> ids = invitable(facebook);
                int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
                for (int i = 0; i < ids.size() && i < limit; i++) {
                    friends.put(new JSONObject().put("id", ids.get(i))
                            .put("name", facebook.getJSONArray("invitable_friends").getString(i))
                            .put("picture", new JSONObject().put("data", new JSONObject()
                                    .put("url", "http://graph.facebook.com/" + ids.get(i) + "/picture"))));
                }
                // No paging object is added, unlike Graph, which returns paging cursors alongside
                // data when a list is cut to a page.
                return new JSONObject().put("data", friends).toString();
            case "POST me/feed":
                if (me == null) {
                    return error("No signed-in user", 0);
                }
                if (!contains(facebook.getJSONArray("permissions"), "publish_actions")) {
                    return error("(#200) The user hasn't authorized the application to perform this action", 200);
                }
                JSONObject post = new JSONObject();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (!param.getKey().equals("access_token")) {
                        post.put(param.getKey(), param.getValue());
                    }
                }
                JSONArray feed = list(facebook, "feed").put(post);
                return new JSONObject().put("id", me.getString("id") + "_" + feed.length()).toString();
            case "POST me/apprequests":
                JSONArray to = new JSONArray();
                String recipients = params.get("to") == null ? "" : params.get("to");
                for (String id : recipients.split(",")) {
                    id = id.trim();
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (!invitable(facebook).contains(id)) {
                        return error("Cannot send a request to " + id, 100);
                    }
                    to.put(id);
                }
                if (to.length() == 0) {
                    return error("No recipients", 100);
                }
                JSONArray requests = list(facebook, "requests");
                String request = "r" + (requests.length() + 1);
                requests.put(new JSONObject().put("request", request).put("to", to)
                        .put("message", params.containsKey("message") ? params.get("message") : JSONObject.NULL));
                return new JSONObject().put("request", request).put("to", to).toString();
            default:
                return null;
        }
    }

    /** Ids f1..fN, one per name in "invitable_friends". */
    private static List<String> invitable(JSONObject facebook) {
        List<String> ids = new ArrayList<>();
        JSONArray names = facebook.optJSONArray("invitable_friends");
        for (int i = 0; names != null && i < names.length(); i++) {
            ids.add("f" + (i + 1));
        }
        return ids;
    }

    /** The array under key in facebook, made empty the first time. */
    private static JSONArray list(JSONObject facebook, String key) throws JSONException {
        JSONArray array = facebook.optJSONArray(key);
        if (array == null) {
            facebook.put(key, array = new JSONArray());
        }
        return array;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Errors carry no type field and go out with status 200 from StandIn.serve; Graph adds a type
     * such as OAuthException and answers errors with status 400.
     */
    private static String error(String message, int code) throws JSONException {
        JSONObject error = new JSONObject().put("message", message);
        if (code != 0) {
            error.put("code", code);
        }
        return new JSONObject().put("error", error).toString();
    }

    /** Form or query parameters, URL-decoded as UTF-8. */
    private static Map<String, String> params(String form) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
