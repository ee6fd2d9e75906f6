// Stand-in for Google Analytics (Google Play services): GoogleAnalytics. Nothing is sent anywhere;
// what the app hands over is logged.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";

	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		Log.i(TAG, "setLocalDispatchPeriod " + dispatchPeriodInSeconds);
	}

	public Tracker newTracker(String trackingId) {
		Log.i(TAG, "newTracker " + trackingId);
		return new Tracker(trackingId);
	}

	/**
	 * The tracker's configuration is an XML resource whose string "ga_trackingId" gives the
	 * tracking id.
	 */
	public Tracker newTracker(int configResId) {
		// Only the "ga_trackingId" string is read, and any other setting in the file is ignored,
		// unlike the library. A file without it gives a tracker whose id is null.
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText().trim();
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Tracker configuration unreadable", e);
		} catch (IOException e) {
			Log.e(TAG, "Tracker configuration unreadable", e);
		} finally {
			parser.close();
		}
		Log.i(TAG, "newTracker from resource " + configResId + ": " + trackingId);
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "reportActivityStart " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "reportActivityStop " + activity.getClass().getName());
	}
}
