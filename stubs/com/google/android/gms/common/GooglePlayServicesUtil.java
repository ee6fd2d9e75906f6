// Stand-in for Google Play services: GooglePlayServicesUtil. This device has no Play services, so
// the check answers SERVICE_INVALID.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		Log.i("GooglePlayServicesUtil", "isGooglePlayServicesAvailable for " + context.getPackageName() + ": no Play services here");
		return ConnectionResult.SERVICE_INVALID;
	}
}
