/*
 * Fetches a URL with one-minute connect and read timeouts and parses the whole body as a single
 * JSON object. Any failure reaches the caller as a NetworkErrorException, including a bad URL, a
 * status other than 200 or a body that is not a JSON object.
 */
package com.pelleren.vtcid.lib.openid;

import android.accounts.NetworkErrorException;

import com.pelleren.vtcid.lib.common.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Gets a JSON object from a URL (http or https)
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url) throws NetworkErrorException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			int code = connection.getResponseCode();
			// Any status but 200, for example 204 or 404, becomes an IOException, which the catch
			// below wraps like every other failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			return new JSONObject(HttpRequest.readAll(connection.getInputStream()));
		} catch (Exception e) {
			throw new NetworkErrorException(e);
		} finally {
			// The connection is still null here only when building the URL or opening the
			// connection failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
