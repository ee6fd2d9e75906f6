/*
 * Entry activity that runs once per launch: it routes to a login, kiosk or splash screen activity
 * according to the build's configured app type, then finishes itself. onCreate first sets up push
 * notifications and the device manager, then picks the next activity from
 * CustomerAppConstants.APP_TYPE, then clears cache entries tied to the "is_expire_on_launch" key,
 * and finally sends launch analytics events tagged with the parsed version number. onStart reports
 * the activity start to Google Analytics and at once calls finish, so this screen never stays on
 * the back stack, and onStop reports the matching stop.
 */
package com.velrinor.general.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.LoginLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.DeviceManager;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.notifications.PushNotificationManager;
import com.velrinor.general.util.AnalyticsTracker;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.hp1112.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class StartupActivity extends Activity {

	/**
	 * onCreate maps each constant to one startup path: the three APP_CREATOR constants open the
	 * login screen, the CUSTOMER_* constants open the splash screen, and HANDY_PUBLISHER opens the
	 * kiosk directly.
	 */
	public enum AppType {
		VELRINOR_APP_CREATOR,
		APPOWR_APP_CREATOR,
		VELRINOR_APP_CREATOR_CUST_TEST,
		CUSTOMER_APP_VELRINOR,
		CUSTOMER_APP_APPOWR,
		CUSTOMER_TABLET_KIOSK, 
		CUSTOMER_PHONE_KIOSK, 
		HANDY_PUBLISHER,
	}
	
	/**
	 * Sets '.' as the decimal separator so parsing does not depend on the device locale; "2.5"
	 * gives 2.5 even where the locale writes commas. The leading number is read, and a name with
	 * no leading digits throws ParseException, which is logged and leaves the result at 0.
	 */
	private float getVersionNumber() {
		float versionNumber = 0;
		String versionName;
        versionName = AndroidUtils.getVersionName(getApplicationContext());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setDecimalFormatSymbols(symbols);
        try {
            versionNumber = decimalFormat.parse(versionName).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return versionNumber;
    }


	private void initPushNotifications() {
		PushNotificationManager.getInstance().init(this.getApplicationContext());
		PushNotificationManager.getInstance().registerDevice(this.getApplicationContext());
	}

	private void initSharedPreferences() {
		DiskCacheUtil.deleteCacheFromExpiredFeed(this.getApplicationContext(), "is_expire_on_launch");
	}

	private void initTrackingEventLaunchApp(App app) {
		// Without an app there is no tracking code to send to, so no launch event goes out.
		if (app == null) {
			return;
		}

		// Both events carry the app name as label and the version cast to long, which drops the
		// fraction: version 2.5 is reported as 2. Only the Google Analytics event uses the app's
		// own tracking code.
		String accountId = app.getAnalyticsGoogleGaiTrackingCode();

		((AnalyticsTracker) getApplication()).sendGAEvent(this, accountId, R.string.ga_lg_event_category_launch_application, R.string.ga_lg_event_name_launch_application, getString(R.string.app_name), (long) this.getVersionNumber());
		((AnalyticsTracker) getApplication()).sendFlurryEventWithParams(R.string.ga_lg_event_category_launch_application, R.string.ga_lg_event_name_launch_application,  getString(R.string.app_name),(long) this.getVersionNumber());
	}

	/**
	 * The two flags tell LoginActivity which creator variant is running: APPOWR_APP_CREATOR passes
	 * (true, false) and the customer-test variant passes (false, true).
	 */
	private void login (boolean loginAppowr, boolean loginCustTest) {
		Intent loginActivityIntent = new Intent(StartupActivity.this, LoginActivity.class);
		loginActivityIntent.putExtra("is_login_appowr", loginAppowr);
		loginActivityIntent.putExtra("is_login_cust_test", loginCustTest);
		this.startActivity(loginActivityIntent);	
	}
	
	// for Handy Publisher
	private void startKioskWithOutLogin (CustomerApp customerApp, boolean isPhoneKiosk) {
		LoginLoader.getInstance().initWithOutLogin(true);
		Intent kioskActivityIntent = new Intent(StartupActivity.this, KioskActivity.class);
		
		// The kiosk gets only the brand and customer ids of the given app, and
		// extra_is_customer_kiosk is fixed to true on this path.
		kioskActivityIntent.putExtra("extra_brand_id", customerApp.getBrandId());
		kioskActivityIntent.putExtra("extra_customer_id", customerApp.getCustomerId());
		kioskActivityIntent.putExtra("extra_is_customer_kiosk", true);
		kioskActivityIntent.putExtra("extra_phone_kiosk", isPhoneKiosk);
		
		this.startActivity(kioskActivityIntent);	
	}	
	
	private void startLaunchScreen(CustomerApp customerApp, boolean isTabletKiosk, boolean isPhoneKiosk) {
		// Login-free mode takes its flag from the velriNor app's isAppowr setting, while
		// startKioskWithOutLogin always passes true.
		LoginLoader.getInstance().initWithOutLogin(CustomerAppConstants.CUSTOMER_APP.getVelriNorApp().isAppowr());
		// Unlike the kiosk path, the whole CustomerApp object travels as an extra, and both kiosk
		// flags are passed on unchanged, so CUSTOMER_PHONE_KIOSK sets both.
		Intent launchScreenActivityIntent = new Intent(StartupActivity.this, SplashScreenActivity.class);
		launchScreenActivityIntent.putExtra("extra_is_portrait", false);
		launchScreenActivityIntent.putExtra("extra_customer_app", customerApp);
		launchScreenActivityIntent.putExtra("extra_has_kiosk", isTabletKiosk);
		launchScreenActivityIntent.putExtra("extra_phone_kiosk", isPhoneKiosk);
		
		// The splash screen starts under the new-task flag and with no transition animation, so
		// the switch away from this finishing activity is not animated.
		launchScreenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchScreenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(launchScreenActivityIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Push registration and device set-up run before routing, for every app type.
		initPushNotifications();
		DeviceManager.getInstance().init(this);
		
		// Each AppType constant has a case here. A new constant needs one too, or no activity is
		// started before onStart finishes this one.
		switch (CustomerAppConstants.APP_TYPE) {
		
			case VELRINOR_APP_CREATOR :
				login(false, false);
				break;
			
			case APPOWR_APP_CREATOR :
				login(true, false);
				break;
				
			case VELRINOR_APP_CREATOR_CUST_TEST :
				login(false, true);
				break;
			
			case CUSTOMER_APP_VELRINOR :
				startLaunchScreen(CustomerAppConstants.CUSTOMER_APP, false, false);
				break;
			
			case CUSTOMER_APP_APPOWR :
				startLaunchScreen(CustomerAppConstants.CUSTOMER_APP, false, false);
				break;
			case CUSTOMER_TABLET_KIOSK :
				startLaunchScreen(CustomerAppConstants.CUSTOMER_APP, true, false);
				break;
			case CUSTOMER_PHONE_KIOSK :
				startLaunchScreen(CustomerAppConstants.CUSTOMER_APP, true, true);
				break;
			case HANDY_PUBLISHER :
				startKioskWithOutLogin(CustomerApp.VelriNor, false);
				break;				

				
		} // switch
		
		// startActivity returns at once, so cache clean-up and launch tracking still run within
		// this onCreate after the next screen has been requested.
		initSharedPreferences();
		
		// Tracking uses whatever app VelrinorAppLoader holds at this moment; a null app skips the
		// events.
		initTrackingEventLaunchApp(VelrinorAppLoader.getInstance().getApp());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// The next activity was already started in onCreate, so finishing here removes this screen
		// and Back does not return to it.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
