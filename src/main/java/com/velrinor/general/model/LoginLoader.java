/*
 * Holds the login token and builds an Apache HttpClient context whose cookie store carries that
 * token as a session cookie. init stores the token in private SharedPreferences and then builds
 * the context. initWithOutLogin builds the context with a placeholder token instead. The saved
 * email and token are read back from the same preferences file, and an empty string is returned
 * when a key is absent.
 */
package com.velrinor.general.model;

import android.content.Context;

import com.velrinor.general.util.StringHelper;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class LoginLoader {

	public static final String PREFS_NAME = "LoginPrefs";
	public static final String PREF_KEY_PASSWORD = "password";
	public static final String PREF_KEY_EMAIL = "email";
	public static final String PREF_KEY_USER_TOKEN = "user_token";

	private static volatile LoginLoader instance;

	public static LoginLoader getInstance() {
		if (instance == null) {
			synchronized (LoginLoader.class) {
				if (instance == null) {
					instance = new LoginLoader();
				}
			}
		}
		return instance;
	}

	private String token;
	/**
	 * Null until init or initWithOutLogin runs. getHttpContext returns whatever the most recent of
	 * those calls built.
	 */
	private HttpContext httpContext;

	private void saveToken(Context context) {
		// commit writes synchronously, so the token is on disk before init goes on to build the
		// context.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_KEY_USER_TOKEN, token)
				.commit();
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public String getSavedEmail(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_EMAIL, "");
	}

	public String getSavedPassword(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_PASSWORD, "");
	}

	public String getSavedToken(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_USER_TOKEN, "");
	}

	public boolean hasTokenInPreferences(Context context) {
		// Only looks at the stored string; nothing here checks the token against the server.
		return !StringHelper.isEmpty(getSavedToken(context));
	}
	
	public void init(Context context, String token) {
		this.token = token;
		saveToken(context);
		httpContext = initHttpContext(token, false);
	}

	/**
	 * Builds a new cookie store holding one cookie named for the user token, with path "/" and one
	 * of two domains picked by appowr. The context is also stored in the field, so calling this
	 * directly replaces what getHttpContext returns.
	 */
	public HttpContext initHttpContext(String token, boolean appowr) {
		CookieStore cookieStore = new BasicCookieStore();
		BasicClientCookie cookie = new BasicClientCookie("CakeCookie[VelriNor][user_token]",
				token);
		cookie.setDomain(appowr? "partner-host.example" : "www.magazine-host.example");
		cookie.setPath("/");
		cookie.setSecure(false);
		cookieStore.addCookie(cookie);

		httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return httpContext;
	}

	public void initWithOutLogin(boolean appowr) {
		// The placeholder is not written to preferences, so hasTokenInPreferences is unaffected.
		token = "no token";
		httpContext = initHttpContext(token, appowr);
	}

	public void saveEmail(Context context, String email) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_KEY_EMAIL, email)
				.commit();
	}

	/**
	 * The password is not kept on the device (the session lives on in the saved token): this
	 * removes one that an earlier version saved in plain text.
	 */
	public void savePassword(Context context, String password) {
		context.getSharedPreferences(LoginLoader.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.remove(LoginLoader.PREF_KEY_PASSWORD).commit();
	}

}
