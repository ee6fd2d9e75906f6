package com.velrinor.general.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velrinor.general.BuildConfig;

/**
 * Asks the user to rate the app in the store once the app has been started often enough.
 * "Rate now" opens the app's store page and "No thanks" ends the asking for good; "Later" (or
 * backing out of the dialog) starts the count again, so the user is asked again after as many
 * further starts. Nothing is asked in builds without BuildConfig.RATE_APP_DIALOG.
 */
public class RateDialog {

	/**
	 * These names are where the count and the flag are stored; renaming any of them starts every
	 * user's count from scratch and asks again users who already rated or declined.
	 */
	static final String PREFS_NAME = "rate_dialog";
	static final String PREF_KEY_START_COUNT = "start_count";
	static final String PREF_KEY_DONT_ASK_AGAIN = "dont_ask_again";

	/** Number of starts after which the user is asked. */
	static final int STARTS_UNTIL_PROMPT = 5;

	private static final String MARKET_URL = "market://details?id=";
	private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

	private RateDialog() {
	}

	/**
	 * Counts one start of the app.
	 */
	public static void onStart(Activity activity) {
		SharedPreferences prefs = getPreferences(activity);
		if (prefs.getBoolean(PREF_KEY_DONT_ASK_AGAIN, false)) {
			return;
		}
		// No counting once the user rated or declined. Until the dialog is shown, the count goes
		// on rising past STARTS_UNTIL_PROMPT.
		prefs.edit().putInt(PREF_KEY_START_COUNT, prefs.getInt(PREF_KEY_START_COUNT, 0) + 1).commit();
	}

	/**
	 * Shows the dialog if enough starts were counted and the user has neither rated nor declined.
	 */
	public static void showRateDialogIfNeeded(final Activity activity) {
		// A finishing activity's window can no longer show a dialog.
		if (!BuildConfig.RATE_APP_DIALOG || activity.isFinishing()) {
			return;
		}
		SharedPreferences prefs = getPreferences(activity);
		if (prefs.getBoolean(PREF_KEY_DONT_ASK_AGAIN, false)
				|| prefs.getInt(PREF_KEY_START_COUNT, 0) < STARTS_UNTIL_PROMPT) {
			return;
		}

		CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());

		new AlertDialog.Builder(activity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName
						+ ", would you take a moment to rate it? Thanks for your support!")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is stored before the store is opened, so it holds even if
						// starting the store page throws.
						setDontAskAgain(activity);
						openStorePage(activity);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetStartCount(activity);
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDontAskAgain(activity);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Backing out or tapping outside cancels the dialog, which counts as
						// Later.
						resetStartCount(activity);
					}
				})
				.show();
	}

	/**
	 * Opens the app's page in the store app, or on the Play Store website if no store app is
	 * there.
	 */
	private static void openStorePage(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// Only a store app handles the market scheme; without one, startActivity throws
			// ActivityNotFoundException.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName)));
		}
	}

	private static void setDontAskAgain(Context context) {
		getPreferences(context).edit().putBoolean(PREF_KEY_DONT_ASK_AGAIN, true).commit();
	}

	private static void resetStartCount(Context context) {
		getPreferences(context).edit().putInt(PREF_KEY_START_COUNT, 0).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
