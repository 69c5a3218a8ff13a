/*
 * Stand-in for the account server (VTCid.host:VTCid.port): password login (command 0), register
 * (2), social account link (3), OTP check (8), card payment (10, billing: always unpaid) and
 * device tracking (59), on the "partners" and "accounts" of data.json.
 */
package standin;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

    static synchronized JSONObject reply(JSONObject request) throws Exception {
        String key = StandIn.data.getJSONObject("partners").optString(request.getString("partner_id"), null);
        if (key == null) {
            return status(-2, "Sai mã đối tác");
        }
        switch (request.getInt("command")) {
            case 0:
                return login(request, key);
            case 2:
                return register(request, key);
            case 3:
                return link(request);
            case 8:
                return otp(request, key);
            case 10:
                if (!signed(request, key, "account_id", "serial", "code")) {
                    return status(-3, "Sai chữ ký");
                }
                return status(0, "Giao dịch chưa được thanh toán");
            case 59:
                JSONObject account = find("id", request.getInt("account_id"));
                if (account == null) {
                    return status(-6, "Tài khoản không tồn tại");
                }
                JSONArray devices = account.optJSONArray("devices");
                if (devices == null) {
                    account.put("devices", devices = new JSONArray());
                }
                devices.put(new JSONObject().put("device_id", request.getString("device_id"))
                        .put("device_name", request.getString("device_name"))
                        .put("platform", request.getString("platform")));
                return status(1, "");
            default:
                return status(-1, "Lệnh không hợp lệ");
        }
    }

    private static JSONObject login(JSONObject request, String key) throws Exception {
        if (!signed(request, key, "username", "password", "rand")) {
            return status(-3, "Sai chữ ký");
        }
        JSONObject account = find("name", request.getString("username"));
        if (account == null || !account.getString("password").equals(request.getString("password"))) {
            return status(-1, "Tên đăng nhập hoặc mật khẩu không đúng");
        }
        if (account.getInt("status") < 0) {
            return status(account.getInt("status"), "Tài khoản đang bị khóa");
        }
        account.put("service_key", UUID.randomUUID().toString());
        return signedIn(account).put("ServiceKey", account.getString("service_key"))
                .put("OtpRequired", account.has("otp"));
    }

    private static JSONObject register(JSONObject request, String key) throws Exception {
        if (!signed(request, key, "username", "password")) {
            return status(-3, "Sai chữ ký");
        }
        String name = request.getString("username");
        if (find("name", name) != null) {
            return status(-1, "Tên đăng nhập đã tồn tại");
        }
        create(name).put("password", request.getString("password"));
        return status(1, "Đăng ký thành công");
    }

    /** Links a Facebook (partner 6) or Google (partner 5) identity to an account, creating one the first time. */
    private static JSONObject link(JSONObject request) throws Exception {
        String field, identity, token;
        if (request.getInt("partner") == 6) {
            field = "facebook";
            identity = new String(java.util.Base64.getDecoder().decode(request.getString("partner_account_id")), "UTF-8");
            token = StandIn.data.getJSONObject("facebook").getString("token");
        }
        else {
            field = "google";
            identity = request.getString("partner_account");
            token = StandIn.data.getJSONObject("google").getString("token");
        }
        if (!token.equals(request.getString("fb_token"))) {
            return status(-1, "Token không hợp lệ");
        }
        JSONObject account = find(field, identity);
        if (account == null) {
            account = create(field + "_" + identity).put(field, identity);
        }
        if (account.getInt("status") < 0) {
            return status(account.getInt("status"), "");
        }
        return signedIn(account);
    }

    private static JSONObject otp(JSONObject request, String key) throws Exception {
        JSONObject account = find("id", request.getInt("account_id"));
        if (account == null || !request.getString("service_key").equals(account.optString("service_key"))) {
            return new JSONObject().put("@_ErrorCode", -6);
        }
        if (!signed(request, key, "account_id", "otp") || !account.optString("otp").equals(request.getString("otp"))) {
            return new JSONObject().put("@_ErrorCode", -7);
        }
        return new JSONObject().put("@_ErrorCode", 0);
    }

    private static JSONObject signedIn(JSONObject account) throws JSONException {
        return status(1, "").put("#result-set-1", new JSONArray().put(new JSONObject()
                        .put("AccountID", account.getInt("id")).put("AccountName", account.getString("name"))))
                .put("VcoinPayment", account.optInt("vcoin")).put("VcoinGame", account.optInt("vcoin"))
                .put("AccessToken", md5(account.getString("name") + System.nanoTime()));
    }

    private static JSONObject create(String name) throws JSONException {
        JSONArray accounts = StandIn.data.getJSONArray("accounts");
        int id = 1001;
        for (int i = 0; i < accounts.length(); i++) {
            id = Math.max(id, accounts.getJSONObject(i).getInt("id") + 1);
        }
        JSONObject account = new JSONObject().put("id", id).put("name", name).put("password", "").put("status", 1);
        accounts.put(account);
        return account;
    }

    private static JSONObject find(String field, Object value) throws JSONException {
        JSONArray accounts = StandIn.data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (String.valueOf(value).equalsIgnoreCase(accounts.getJSONObject(i).optString(field))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The signature is the MD5 of the partner id, the named fields and the partner's key. */
    private static boolean signed(JSONObject request, String key, String... fields) throws JSONException {
        StringBuilder text = new StringBuilder(request.getString("partner_id"));
        for (String field : fields) {
            text.append(request.getString(field));
        }
        return md5(text.append(key).toString()).equals(request.optString("signature"));
    }

    private static JSONObject status(int status, String message) throws JSONException {
        return new JSONObject().put("ResponseStatus", status).put("Message", message);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
