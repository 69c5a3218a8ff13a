/*
 * Stand-in for Google's device account and token services (http://accounts.google.com/device/...)
 * and the userinfo service (https://www.googleapis.com/oauth2/v1/userinfo), on the "google"
 * section of data.json: {"account", "token", "id"}.
 */
package standin;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class Google {

    static String reply(URI uri) throws Exception {
        JSONObject google = StandIn.data.getJSONObject("google");
        String account = google.getString("account");
        Map<String, String> query = query(uri);
        switch (uri.getPath() == null ? "" : uri.getPath()) {
            case "/device/account":
                return new JSONObject().put("account", account).toString();
            case "/device/token":
                if (account.length() > 0 && account.equals(query.get("account"))) {
                    return new JSONObject().put("token", google.getString("token")).toString();
                }
                return new JSONObject().put("error", "Unknown account").toString();
            case "/oauth2/v1/userinfo":
                if (google.getString("token").equals(query.get("access_token"))) {
                    return new JSONObject().put("id", google.getString("id")).put("email", account).toString();
                }
                // An unknown token gets this error body with status 200, because StandIn.serve
                // sends 200 for any non-null reply; Google answers such a call with 401.
                return new JSONObject().put("error",
                        new JSONObject().put("code", 401).put("message", "Invalid Credentials")).toString();
            default:
                return null;
        }
    }

    private static Map<String, String> query(URI uri) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() == null) {
            return query;
        }
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
