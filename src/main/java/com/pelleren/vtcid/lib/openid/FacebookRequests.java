/*
 * Builds the JSON request bodies, as strings, that the login screens send to the account server.
 * Each method copies its arguments into a new JSONObject under fixed keys and returns its text
 * form. The host and port fields give the server address that the Google+ login activity's HTTP
 * task reads.
 */
package com.pelleren.vtcid.lib.openid;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequests {

	/**
	 * Copied from VTCid once, when this class is initialized.
	 */
	public static String host = VTCid.host;
	public static int port = VTCid.port;

	public static String checkAccountExist(String partnerId, int command,
			String os, int version, String username, String signature, int env) {
		JSONObject object = new JSONObject();

		try {
			object.put("partner_id", partnerId);
			object.put("command", command);
			object.put("os", os);
			object.put("version", version);
			object.put("username", username);
			object.put("signature", signature);
			object.put("env", env);

		} catch (JSONException e) {
			// On a JSON error only the stack trace is printed, and the method still returns the
			// fields that were put before the failure.
			e.printStackTrace();
		}

		return object.toString();
	}

	public static String checkActiveFacebook(String partnerId, int command,
			String os, int partner, String partnerAccountId,
			String partnerAccount, String fbToken, String signature, int env) {
		JSONObject object = new JSONObject();

		try {
			object.put("partner_id", partnerId);
			object.put("command", command);
			object.put("os", os);
			// The version is always 2 here, whereas the other two builders take it as an argument.
			object.put("version", 2);
			object.put("partner", partner);
			// The id goes through DeviceInfo.encode here; createNewFacebook puts its long id as it
			// is.
			object.put("partner_account_id",
					DeviceInfo.encode(partnerAccountId));
			object.put("partner_account", partnerAccount);
			object.put("fb_token", fbToken);

			object.put("signature", signature);
			object.put("env", env);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String createNewFacebook(String partnerId, int command,
			String os, int version, String username, int partner,
			String partnerAccount, long partnerAccountId, String signature,
			int env) {
		JSONObject object = new JSONObject();

		try {
			object.put("partner_id", partnerId);
			object.put("command", command);
			object.put("os", os);
			object.put("version", version);
			object.put("username", username);
			object.put("partner", partner);
			object.put("partner_account", partnerAccount);
			object.put("partner_account_id", partnerAccountId);
			object.put("signature", signature);
			object.put("env", env);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
