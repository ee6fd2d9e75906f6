/*
 * Reads typed fields from a JSONObject, returning a default for absent keys, and fetches JSON over
 * HTTP with the Apache client. getHttpContext builds a context whose cookie store holds a token
 * cookie. loadJsonFromUrl sends a GET with that context and returns the body text, or RESULT_ERROR
 * when the request throws IOException.
 */
package com.velrinor.general.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static final long SECOND = 1000;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
	public static final String WEB_ENCODING = "utf-8";

	// If there is an error loading a url this should be the returned string
	public static final String RESULT_ERROR = "error_loading_json";
	public static final String CONTENT_TYPE_VALUE_JSON = "application/json";
	public static final String PARAM_CONTENT_TYPE = "Content-type";

	private JsonUtils() {
	};

	/**
	 * Falls back to the default only when the key is absent; a value present but not convertible
	 * by getInt still throws JSONException.
	 */
	public static int getJsonInt(JSONObject json, String fieldName, int defaultIfNotExists) throws JSONException {
		if (json.has(fieldName)) {
			return json.getInt(fieldName);
		} else {
			return defaultIfNotExists;
		}
	}

	/**
	 * Each NoException variant wraps its throwing counterpart, logs the error and returns the
	 * default, so a malformed value and a missing key look the same to the caller.
	 */
	public static int getJsonIntNoException(JSONObject json, String fieldName, int defaultIfNotExists) {
		try {
			return getJsonInt(json, fieldName, defaultIfNotExists);
		} catch (JSONException e) {
			LoggingUtil.logError(JsonUtils.class, e.getMessage());
			return defaultIfNotExists;
		}
	}

	public static String getJsonString(JSONObject json, String fieldName, String defaultIfNotExists) throws JSONException {
		if (json.has(fieldName)) {
			return json.getString(fieldName);
		} else {
			return defaultIfNotExists;
		}
	}

	public static String getJsonStringNoException(JSONObject json, String fieldName, String defaultIfNotExists) {
		try {
			return getJsonString(json, fieldName, defaultIfNotExists);
		} catch (JSONException e) {
			LoggingUtil.logError(JsonUtils.class, e.getMessage());
			return defaultIfNotExists;
		}
	}

	public static boolean getJsonBoolean(JSONObject json, String fieldName, boolean defaultIfNotExists) throws JSONException {
		if (json.has(fieldName)) {
			return json.getBoolean(fieldName);
		} else {
			return defaultIfNotExists;
		}
	}

	public static boolean getJsonBooleanNoException(JSONObject json, String fieldName, boolean defaultIfNotExists) {
		try {
			return getJsonBoolean(json, fieldName, defaultIfNotExists);
		} catch (JSONException e) {
			LoggingUtil.logError(JsonUtils.class, e.getMessage());
			return defaultIfNotExists;
		}
	}

	public static HttpContext getHttpContext(String token, int source) {
		// Source 2 selects the second of two fixed cookie domains; every other value, including 0,
		// selects the first.
		boolean forAppowr = (source == 2);

		CookieStore cookieStore = new BasicCookieStore();

		// Scoped to path "/" with the secure flag off, so the cookie is sent with every request to
		// that domain over either plain HTTP or HTTPS.
		BasicClientCookie cookie = new BasicClientCookie("CakeCookie[VelriNor][user_token]", token);
		String domain = forAppowr ? "apps.sample-two.example" : "www.sample-one.example";
		cookie.setDomain(domain);
		cookie.setPath("/");
		cookie.setSecure(false);
		cookieStore.addCookie(cookie);
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return localContext;
	}

	public static String loadJsonFromUrl(String url, HttpContext localContext) {
		// A new client is built on each call, so cookies carry over only through the passed
		// context.
		DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader(PARAM_CONTENT_TYPE, CONTENT_TYPE_VALUE_JSON);

		HttpResponse response = null;
		try {
			// Only IOException is caught here; a non-2xx response is not treated as an error, and
			// its body is returned as is.
			response = httpClient.execute(httpGet, localContext);
		} catch (IOException e) {
			e.printStackTrace();
			return RESULT_ERROR;
		}
		HttpEntity entity = response.getEntity();

		return StringHelper.httpEntityToString(entity);
	}
}
