/*
 * One shared client turns a parameter map into JSON, posts it and converts the reply. request()
 * serializes the map with Gson and calls requestJson(), which builds the address, calls post() and
 * maps the text to the asked type; queryTrace() is request() with fixed keys. post() returns the
 * body only for HTTP 200, so callers see null for any network, status or parse failure.
 */
package com.normetia.swatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.normetia.swatch.config.ManbuConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Speaks HTTP to the server named by "server_url" in the settings: each api is a POST of a JSON
 * body to server_url + api name. The reply body is the result: raw text for String, a JSONObject,
 * or JSON for the entity classes. Any failure gives null.
 */
public class ApiClient {
	private static final ApiClient instance = new ApiClient();
	/** Cleared (null) by the map screens; nothing here fills it. */
	public static Map<String, String> cache;
	private final Logger logger = LoggerFactory.getLogger(this);
	private final Gson gson = new Gson();

	public static ApiClient getInstance() {
		return instance;
	}

	public <T> T request(String apiName, Map<String, Object> params, Class<T> type, Context context) {
		// A null map is sent as the empty object {}.
		return requestJson(apiName, gson.toJson(params == null ? new HashMap<String, Object>() : params), type, context);
	}

	@SuppressWarnings("unchecked")
	public <T> T requestJson(String apiName, String json, Class<T> type, Context context) {
		// The address is a plain join: a server_url ending in "/api/" and QueryTrace give
		// "/api/QueryTrace".
		String body = post(ManbuConfig.getFromConfig(context, "server_url", String.class) + apiName, json);
		// A null body is returned as null for any type; String skips parsing entirely.
		if (body == null || type == String.class) {
			return (T) body;
		}
		try {
			if (type == JSONObject.class) {
				return (T) new JSONObject(body);
			}
			return gson.fromJson(body, type);
		} catch (RuntimeException | JSONException e) {
			logger.error("requestJson", apiName + ": " + e);
			return null;
		}
	}

	/** The watch's positions between start and end, as records "a,b,lat,lng" joined by ';'. */
	public String queryTrace(String serialnumber, String start, String end, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", serialnumber);
		params.put("StartTime", start);
		params.put("EndTime", end);
		return request("QueryTrace", params, String.class, context);
	}

	private String post(String address, String json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			// A call may wait up to 10 s to connect and up to 30 s for each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body stream is closed before getResponseCode(), which sends the request and
			// waits for the reply status.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logger.warn("post", address + " answered " + connection.getResponseCode());
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies in 4 KB chunks until read() returns -1 at the end of the body.
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			logger.error("post", address + ": " + e);
			return null;
		} finally {
			// Runs on every path, including the early returns, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
