// Stand-in for the Google Play licensing library (LVL): LicenseChecker. There is no Play licensing
// server here, and this stand-in refuses every app: checkAccess always ends in
// callback.dontAllow(NOT_LICENSED), posted to the main looper.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {

	private final Context context;
	private final String encodedPublicKey;

	public LicenseChecker(Context context, String encodedPublicKey) {
		this.context = context;
		this.encodedPublicKey = encodedPublicKey;
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		Log.i("LicenseChecker", "checkAccess for " + context.getPackageName() + " with key '" + encodedPublicKey + "': not licensed");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(LicenseCheckerCallback.NOT_LICENSED);
			}
		});
	}
}
