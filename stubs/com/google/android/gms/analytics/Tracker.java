// Stand-in for Google Analytics (Google Play services): Tracker. Takes hits and logs them; nothing
// is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
		Log.i(GoogleAnalytics.TAG, "Tracker " + trackingId + " setScreenName " + screenName);
	}

	/**
	 * The hit goes out with the tracker's id and, if one is set, its screen name.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		Log.i(GoogleAnalytics.TAG, "Tracker " + trackingId + " send " + hit);
	}
}
