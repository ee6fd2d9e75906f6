// Stand-in for the Google Play licensing library (LVL): LicenseCheckerCallback, where the licence
// server's answer arrives. The stand-in server only ever refuses.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	/** The server finds no licence of this app for this user. */
	int NOT_LICENSED = 1;

	void dontAllow(int reason);
}
