package com.velrinor.general.util;

import android.app.Activity;
import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.hp1112.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Application class for gathering application-wide Google Analytics and Flurry tracking.
public class AnalyticsTracker extends Application {

	/**
	 * Local dispatch period handed to Google Analytics on each new tracker.
	 */
	private static final int DISPATCH_PERIOD = 20;

	// Constant trackingIds
	public static final String ACDA_EN_DE_MUNNIK_TRACKING_ID = "UA-00000000-1";
	public static final String SBRCURNET_MAGAZINE_TRACKING_ID = "UA-00000000-2";
	public static final String KENNIS_PARTNER_TRACKING_ID = "UA-00000000-3";
	public static final String KEVIN_DEVINE_TRACKING_ID = "UA-00000000-4";
	public static final String HANDYPUBLISHER_TRACKING_ID = "UA-00000000-5";
	public static final String TOM_EN_JERRY_NL_TRACKING_ID = "UA-00000000-6";
	public static final String TOM_AND_JERRY_UK_TRACKING_ID = "UA-00000000-7";
	public static final String TOM_AND_JERRY_FREE_TRACKING_ID = "UA-00000000-8";
	public static final String TOM_ET_JERRY_TRACKING_ID = "UA-00000000-9";
	/**
	 * Empty, so velrinor app creator builds get an empty tracking id from getConstantTrackingId.
	 */
	public static final String LAC_TRACKING_ID = "";

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	public final static int EMPTY_EVENT_VALUE = -1;

	public static String getKioskPropertyId(int collectionId, String pageTitle) {
		String separator = File.separator;
		return separator + "Kiosk" + separator + Integer.toString(collectionId) + separator + pageTitle;
	}

	/**
	 * App types not listed keep the empty tracking code.
	 */
	public String getConstantTrackingId(StartupActivity.AppType appType) {
		String trackingCode = "";

		switch (appType) {
			case VELRINOR_APP_CREATOR:
				trackingCode = LAC_TRACKING_ID;
				break;
			case HANDY_PUBLISHER:
				trackingCode = HANDYPUBLISHER_TRACKING_ID;
				break;
		}
		return trackingCode;
	}

	/**
	 * Pads the one-based page number to three digits, e.g. index 0 gives "001" and index 9 gives
	 * "010"; from index 99 on no extra padding is added beyond one leading zero, giving "0100".
	 */
	public static String getPageNumber() {
		// Reads the static pager, so it throws if no edition screen has set it.
		int currentPageIndex = EditionActivity.pager.getCurrentItem();
		String strPageIndex = Integer.toString(currentPageIndex + 1);

		if (currentPageIndex < 9) {
			// add 2 leading 0s to track correctly in GAI. eg. 1st page is '001', 9th is '009'.
			strPageIndex = "00" + strPageIndex;
		} else if (currentPageIndex > 8) {
			// add 1 leading 0 to track correctly in GAI. eg. 10th page is '010'
			strPageIndex = "0" + strPageIndex;
		}
		return strPageIndex;
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized Tracker getTracker(TrackerName trackerName, String trackingID) {
		if (!mTrackers.containsKey(trackerName)) {

			// Get tracker.

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(DISPATCH_PERIOD);

			// Preview and VelriNor apps use the tracking id of their app type.
			if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LGPreviewApp
					|| CustomerAppConstants.CUSTOMER_APP == CustomerApp.VelriNor) {
				trackingID = getConstantTrackingId(CustomerAppConstants.APP_TYPE);

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02774KevinDevine) {
				trackingID = KEVIN_DEVINE_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02890AcdaMunnik) {
				trackingID = ACDA_EN_DE_MUNNIK_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03386SBRCURnetMagazine) {
				trackingID = SBRCURNET_MAGAZINE_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03465KennisPartnerPortaal) {
				trackingID = KENNIS_PARTNER_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.HP001112TomJerryFree) {
				trackingID = TOM_AND_JERRY_FREE_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03605TomJerryNL) {
				trackingID = TOM_EN_JERRY_NL_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03614TomJerryUK) {
				trackingID = TOM_AND_JERRY_UK_TRACKING_ID;

			} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03663TomJerryFR) {
				trackingID = TOM_ET_JERRY_TRACKING_ID;
			}

			Tracker tracker;
			// App and global trackers both use the resolved id; every other name loads the
			// ecommerce tracker from XML and ignores the id.
			if (trackerName == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(trackingID);
			} else if (trackerName == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(trackingID);
			} else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			mTrackers.put(trackerName, tracker);
		}

		return mTrackers.get(trackerName);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set whether logging is enabled or disabled
		FlurryAgent.setLogEnabled(false);

		// Init the Flurry Agent
		FlurryAgent.init(this, CustomerAppConstants.CUSTOMER_APP.getFlurryApiKey());
	}

	/**
	 * Sends a sharing event with first parameter is activity (for getting tracker), the other ints are string resources, which will be
	 * fetched as string. The label is set as edition id/edition title/page number/page title.
	 * @param activity
	 * @param category
	 * @param action
	 */
	public void sendEventSharing(final Activity activity, final int category, final int action) {
		// Turns the padded one-based page string back into a zero-based index, e.g. "010" gives 9.
		int currentPageIndex = Integer.parseInt(getPageNumber()) - 1;
		final App app = VelrinorAppLoader.getInstance().getApp();
		final Edition edition = VelrinorAppLoader.getInstance().getEdition();
		final EditionIndex page = VelrinorAppLoader.getInstance().getEditionIndices().getPage(currentPageIndex);

		StringBuilder trackingLabel = new StringBuilder();
		trackingLabel.append(edition.getId()).append(File.separator);
		trackingLabel.append(edition.getTitle()).append(File.separator);
		// The label carries the padded page number, not the zero-based index.
		trackingLabel.append(AnalyticsTracker.getPageNumber()).append(File.separator);
		trackingLabel.append(page.getTitle());

		// Assumes the activity's application is this class; any other application class makes the
		// cast throw.
		AnalyticsTracker application = (AnalyticsTracker) activity.getApplication();
		// Send event to Google.
		application.sendGAEvent(activity, app.getAnalyticsGoogleGaiTrackingCode(), category, action, trackingLabel.toString(), page.getIdAsInt());
	}

	/**
	 * Sends a custom event to Flurry.
	 * @param flurryAgentEventId
	 */
	public void sendFlurryEvent(final String flurryAgentEventId) {

		// Log event to Flurry base.
		FlurryAgent.logEvent(flurryAgentEventId);
	}

	/**
	 * Sends a sharing event to Flurry; the ints are string resources, which will be
	 * fetched as string. The label is set as edition id/edition title/page number/page title.
	 * @param activity
	 * @param category
	 * @param action
	 */

	public void sendFlurryEventSharing(final Activity activity, final int category, final int action) {
		// Same label as the Google Analytics sharing event so both services report matching
		// labels.
		int currentPageIndex = Integer.parseInt(getPageNumber()) - 1;
		final Edition edition = VelrinorAppLoader.getInstance().getEdition();
		final EditionIndex page = VelrinorAppLoader.getInstance().getEditionIndices().getPage(currentPageIndex);

		StringBuilder trackingLabel = new StringBuilder();
		trackingLabel.append(edition.getId()).append(File.separator);
		trackingLabel.append(edition.getTitle()).append(File.separator);
		trackingLabel.append(AnalyticsTracker.getPageNumber()).append(File.separator);
		trackingLabel.append(page.getTitle());

		AnalyticsTracker application = (AnalyticsTracker) activity.getApplication();
		// Send event to Flurry, with params are passed separatedly as elements of a hashmap {<key-param, value-param>, ...}.
		application.sendFlurryEventWithParams(category, action, trackingLabel.toString(), page.getIdAsInt());
	}

	/**
	 * Sends a custom event with params to Flurry.
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */

	public void sendFlurryEventWithParams(final int category, final int action, final String label, final long value) {
		// Prepare the parameters for event on Flurry.
		Map<String, String> articleParams = new HashMap<String, String>();
		// category and action are string resource ids, resolved here; the action text becomes the
		// Flurry event name.
		articleParams.put("category", getString(category));
		articleParams.put("label", label);
		articleParams.put("value", String.valueOf(value));

		// Send the parameters to Flurry.
		FlurryAgent.logEvent(getString(action), articleParams);
	}

	/**
	 * Send an {@link AnalyticsTracker} event;
	 * @param activity
	 * @param trackingCode
	 * @param category
	 * @param action
	 * @param label Optional.
	 * @param value Optional. Value of EMPTY_EVENT_VALUE means no value.
	 */
	public void sendGAEvent(final Activity activity, final String trackingCode, final int category, final int action, final String label, final long value) {
		AnalyticsTracker application = (AnalyticsTracker) activity.getApplication();
		Tracker tracker = application.getTracker(TrackerName.APP_TRACKER, trackingCode);

		// EMPTY_EVENT_VALUE (-1) means send the event without a value, so -1 itself can never be
		// sent as a value.
		if (value == EMPTY_EVENT_VALUE) {
			// Send event without value.
			tracker.send(new HitBuilders.EventBuilder().setCategory(getString(category)).setAction(getString(action)).setLabel(label).build());
		} else {
			// Send event with value
			tracker.send(new HitBuilders.EventBuilder().setCategory(getString(category)).setAction(getString(action)).setLabel(label).setValue(value).build());
		}

	}

	public void sendScreenName(final Activity activity, final String trackingApp, final String screenName) {
		// Get the app tracker.
		AnalyticsTracker application = (AnalyticsTracker) activity.getApplication();
		Tracker tracker = application.getTracker(TrackerName.APP_TRACKER, trackingApp);

		// Set screen name.
		tracker.setScreenName(screenName);

		// Send a screen view.
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Joins six parts with a leading separator, e.g. "/a/b/c/d/e/f"; null parts appear as "null".
	 */
	public String buildScreenName(String part1, String part2, String part3, String part4, String part5, String part6) {
		String separator = File.separator;
		return separator + part1 + separator + part2 + separator + part3 + separator + part4 + separator + part5 + separator + part6;
	}
}
