/*
 * Keeps one process-wide manager that chooses a push-notification strategy and registers the
 * device through it. init must run before registerDevice, because init stores the context and sets
 * the strategy that registerDevice calls. init uses the Google strategy only when PurchaseManager
 * reports Google Play, and a dummy one otherwise; disablePushNotifications can swap in the dummy
 * at any time. registerDevice gathers the app version, debug flag, bundle name and SDK level and
 * hands them to the strategy. The Google strategy gets this manager as its callback, and
 * registrationSuccessful sets a boolean in the default shared preferences.
 */
package com.velrinor.general.model.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.iap.PurchaseManager;
import com.velrinor.general.model.listener.PushNotificationManagerCallback;
import com.velrinor.general.util.AndroidUtils;

import java.util.Arrays;

public class PushNotificationManager implements PushNotificationManagerCallback {

	private static PushNotificationManager instance;

	public static final String PREF_KEY_ALREADY_REGISTERED = "already_registered";

	private PushNotificationStrategy pushNotificationStrategy;

	private Context context;

	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static PushNotificationManager getInstance() {
		if (instance == null) {
			synchronized (PushNotificationManager.class) {
				if (instance == null) {
					instance = new PushNotificationManager();
				}
			}
		}
		return instance;
	}

	private PushNotificationManager() {
	}

	/**
	 * Splits the last package segment into a title prefix and a number, e.g. "com.velrinor.hp1112"
	 * gives "com.velrinor.hp.1112". A segment starting with 'h' keeps two letters as prefix, any
	 * other keeps three. A last segment shorter than its prefix length throws
	 * StringIndexOutOfBoundsException, and an empty one throws at charAt(0).
	 */
	public static String getVelriNorBundleName(final String packageName) {
		// /"nl.lac.lac3249"
		// -> "nl.lac.lac.3249"
		String[] segments = packageName.split("\\.");
		Log.d("mylayer", Arrays.toString(segments));
		String simplifiedBundleName = segments[segments.length - 1];

		String titleNumberPart = "";
		String versionNumberPart = "";
		if (simplifiedBundleName.charAt(0) == 'h') {
			titleNumberPart = simplifiedBundleName.substring(0, 2);
			versionNumberPart = simplifiedBundleName.substring(2);
		} else {
			titleNumberPart = simplifiedBundleName.substring(0, 3);
			versionNumberPart = simplifiedBundleName.substring(3);
		}

		StringBuilder fullBundleName = new StringBuilder();
		// Copies every segment except the last, each followed by a dot.
		for (int i = 0; i <= segments.length - 2; i++) {
			fullBundleName.append(segments[i]);
			fullBundleName.append(".");
		}
		fullBundleName.append(titleNumberPart).append(".").append(versionNumberPart);
		return fullBundleName.toString();
	}

	/**
	 * Returns "noVersion" only when the package manager cannot find this app's own package.
	 */
	private String getVersionName(final Context context) {
		String versionName = "noVersion";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reads the flag that registrationSuccessful sets; it is false until the first success, and it
	 * needs the context stored by init.
	 */
	private boolean isAlreadyRegistered() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean(PREF_KEY_ALREADY_REGISTERED, false);
	}

	private void saveRegistrationInPref() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putBoolean(PREF_KEY_ALREADY_REGISTERED, true).commit();
	}

	public void disablePushNotifications() {
		this.pushNotificationStrategy = new DummyPushNotificationStrategy();
	}

	public void init(final Context context) {
		this.context = context;
		// The strategy is set only while null, so a repeated init keeps the current one, and a
		// dummy set by disablePushNotifications before init survives.
		if (pushNotificationStrategy == null) {
			if (PurchaseManager.hasGooglePlay(context)) {
				pushNotificationStrategy = new GooglePushNotificationStrategy(this);
			} else if (AndroidUtils.isKindleFire()) {
				pushNotificationStrategy = new DummyPushNotificationStrategy();
			} else {
				pushNotificationStrategy = new DummyPushNotificationStrategy();
			}
		}
	}

	public void registerDevice(final Context context) {
		String appVersion = getVersionName(context);

		boolean isDebugging = AndroidUtils.isDebuggable(context);

		String bundleName = "";
		// For this customer app the bundle name comes from a fixed package rather than the
		// installed one: "com.velrinor.lac2890" gives "com.velrinor.lac.2890".
		if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02890AcdaMunnik) {
			bundleName = getVelriNorBundleName("com.velrinor.lac2890");
		} else {
			bundleName = getVelriNorBundleName(context.getPackageName());
		}

		// Sends the API level as a decimal string, e.g. "21", not the release name.
		String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		pushNotificationStrategy.registerDevice(context, appVersion, bundleName, osVersion, isDebugging);
	}

	@Override
	public void registrationFailed() {
	}

	@Override
	public void registrationSuccessful() {
		// commit writes the flag synchronously before returning.
		saveRegistrationInPref();
	}
}
