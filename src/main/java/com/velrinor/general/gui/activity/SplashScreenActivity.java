/*
 * Shows a brand splash image on a background taken from that image's top-left pixel and opens the
 * APK expansion zip. Once at least one second has passed since loading began, it hands off to
 * DownloaderActivity and finishes. startLoadingTime is shared by
 * downloadResourcesAfterSplashScreen and appsLoaded to work out how much of that second remains.
 * Further methods open the login, edition or kiosk screens, chosen by CustomFunctionsManager
 * checks and intent extras. appsLoaded and appsFailed are the AppsLoaderCallback methods.
 */
package com.velrinor.general.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.KioskLoader.AppsLoaderCallback;
import com.velrinor.general.model.LoginLoader;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.DeviceManager;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.zipfile.APKExpansionSupport;
import com.velrinor.hp1112.R;

import java.io.IOException;

public class SplashScreenActivity extends Activity implements AppsLoaderCallback {

    /**
     * Incoming intent extras. EXTRA_CUSTOMER_APP carries the serialized CustomerApp, and
     * EXTRA_HAS_KIOSK is forwarded unchanged to DownloaderActivity.
     */
    public static final String EXTRA_CUSTOMER_APP = "extra_customer_app";
    public static final String EXTRA_HAS_KIOSK = "extra_has_kiosk";

    /**
     * Minimum time the splash stays on screen. It is also used as a fixed delay in startEdition.
     */
    private static final int SPLASH_DELAY_IN_MILLIS = 1000;

    /**
     * Wall-clock time when loading started, used to subtract work already done from the splash
     * delay.
     */
    private long startLoadingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait when old kiosk portrait mode is enabled, landscape otherwise; both follow the
        // sensor within that orientation.
        setRequestedOrientation(DeviceManager.getInstance().hasOldKioskPortraitEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_splash_screen);
        initUI();
        // Taken after initUI, so image setup is not counted, but the synchronous expansion-file
        // opening that follows does count toward the delay.
        startLoadingTime = System.currentTimeMillis();
        getAPKExpansionZipFiles();
        downloadResourcesAfterSplashScreen();
    }

    /**
     * Waits until at least SPLASH_DELAY_IN_MILLIS have passed since loading started, so that our logo/brand
     * is actually displayed to the user, and then starts downloading the expansion files.
     */
    private void downloadResourcesAfterSplashScreen() {
        long timeElapsedSinceStartLoading = System.currentTimeMillis() - startLoadingTime;
        // Example: if opening the zip took 300 ms, the remaining delay is 700 ms. If it took 1500
        // ms, the remainder is -500, which the next line clamps to 0 so the hand-off runs at once.
        long remainingTimeForSplashScreenDelay = SPLASH_DELAY_IN_MILLIS - timeElapsedSinceStartLoading;
        long delayFromStartLoadingTimeToMeetSplashScreenDelayAndShowLoadingCircle = remainingTimeForSplashScreenDelay >= 0 ? remainingTimeForSplashScreenDelay : 0;

        // The Handler is created on the main thread in onCreate, so the runnable runs there.
        // Finishing after starting the downloader removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDownloadingExpansion();
                finish();
            }
        }, delayFromStartLoadingTimeToMeetSplashScreenDelayAndShowLoadingCircle);
    }

    /**
     * Opens the APK expansion zip file for the current version code.
     */
    private void getAPKExpansionZipFiles() {
        try {
            // The app's version code is passed as the main expansion version, with 0 for the patch
            // version. On IOException the trace is printed and EXPANSION_FILE is left unassigned
            // by this call.
            LocalFile.EXPANSION_FILE = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(),
                    AndroidUtils.getVersionCode(getApplicationContext()), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getSplashLayoutColor(int imageToLoad) {
        // Colour of the drawable's top-left pixel, so the layout background blends with the image
        // edge. The resource must be a BitmapDrawable for the cast to succeed.
        return ((BitmapDrawable) getResources().getDrawable(imageToLoad)).getBitmap().getPixel(0, 0);
    }

    private void initUI() {
        View splashLayout = findViewById(R.id.splash_layout);
        ImageView splashIcon = (ImageView) findViewById(R.id.splash_icon);

        int imageToLoad = R.drawable.default_landscape;
        // The portrait image is used only when old kiosk portrait mode is on and the device is not
        // a tablet.
        if(CustomFunctionsManager.hasOldKioskPortraitEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId()) && !ScreenUtils.isTablet(getApplicationContext())) {
            imageToLoad = R.drawable.default_portrait;
        }
        // One customer app keeps the layout's own background instead of the sampled colour.
        if (CustomerAppConstants.CUSTOMER_APP != CustomerApp.LAC02890AcdaMunnik) {
            splashLayout.setBackgroundColor(getSplashLayoutColor(imageToLoad));
        }
        // The resource id is turned into a URL so the same ImageLoaderManager pipeline used for
        // remote images displays it.
        String splashIconUrl = ImageLoaderManager.getUrlFromResource(imageToLoad, getApplicationContext());

        ImageLoaderManager.getInstance().loadImage(getApplicationContext(), splashIconUrl, splashIcon);
    }

    /**
     * Loads the app in this call.
     *
     * @param app
     */
    final void loadApp(App app) {
        // A null app means appsLoaded found no entry for this customer app id. In that case a
        // generic loading error is shown instead of opening anything.
        if (app != null) {
            startEditionKiosk(CustomerAppConstants.CUSTOMER_APP, app);
        } else {
            AndroidUtils.showGenericLoadingError(getApplicationContext());
        }
    }

    /**
     * Opens the downloader for the expansion files of the customer app.
     */
    final void startDownloadingExpansion() {
        // The customer app extra is dereferenced without a check, so the starting intent must
        // supply it.
        CustomerApp customerApp = (CustomerApp) getIntent().getSerializableExtra(SplashScreenActivity.EXTRA_CUSTOMER_APP);
        Intent nextActivityIntent = new Intent(this,  DownloaderActivity.class);
        nextActivityIntent.putExtra("extra_brand_id", customerApp.getBrandId());
        nextActivityIntent.putExtra("extra_customer_id", customerApp.getCustomerId());
        nextActivityIntent.putExtra("extra_app_id", customerApp.getAppId());
        // Forwards the kiosk and phone kiosk flags, treating a missing extra as false.
        nextActivityIntent.putExtra(EXTRA_HAS_KIOSK, getIntent().getBooleanExtra(EXTRA_HAS_KIOSK, false));
        nextActivityIntent.putExtra("extra_phone_kiosk", getIntent().getBooleanExtra("extra_phone_kiosk", false));
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(nextActivityIntent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Waits for splash
     *
     * @param customerApp
     */
    private void startEdition(final CustomerApp customerApp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CustomFunctionsManager.hasLoginScreen(customerApp.getAppId())) {
                    startLoginActivity(customerApp);
                } else {
                    startMainApp(customerApp);
                }
                finish();
            }
        }, SPLASH_DELAY_IN_MILLIS);
    }

    private void startEditionKiosk(CustomerApp customerApp, App app) {
        // Without the phone-kiosk extra, the tablet editions kiosk opens.
        boolean isPhoneVersion = getIntent().getBooleanExtra("extra_phone_kiosk",  false);
        if(isPhoneVersion) {
           startPhoneKiosk(customerApp, app);
        } else {
            KioskEditionTabletActivity.openEditionsKiosk(this, customerApp.getBrandId(), customerApp.getCustomerId(), app, true);
        }
    }

    final void startLoginActivity(CustomerApp customerApp) {
        // The loader is initialised without credentials, using the app's appowr flag, before the
        // login screen appears.
        LoginLoader.getInstance().initWithOutLogin(customerApp.getVelriNorApp().isAppowr());

        Intent nextActivityIntent = new Intent(this, LoginActivity.class);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        nextActivityIntent.putExtra("velrinor_app", customerApp.getVelriNorApp());
        nextActivityIntent.putExtra("extra_is_portrait", false);
        startActivity(nextActivityIntent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Starts main app immediately
     *
     * @param customerApp
     */
    final void startMainApp(CustomerApp customerApp) {
        // Same initialisation as startLoginActivity, but the user skips the login screen and goes
        // straight to EditionActivity.
        LoginLoader.getInstance().initWithOutLogin(customerApp.getVelriNorApp().isAppowr());

        Intent nextActivityIntent = new Intent(this, EditionActivity.class);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        nextActivityIntent.putExtra("velrinor_app", customerApp.getVelriNorApp());
        nextActivityIntent.putExtra("extra_is_portrait", false);
        startActivity(nextActivityIntent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void startPhoneKiosk(CustomerApp customerApp, App app) {
        Intent intent = new Intent(this, KioskActivity.class);
        intent.putExtra("extra_phone_kiosk", true);
        intent.putExtra("extra_brand_id", customerApp.getBrandId());
        intent.putExtra("extra_customer_id", customerApp.getCustomerId());
        // The app id comes from the loaded App entry, not from customerApp.
        intent.putExtra("extra_app_id", app.getIdAsInt());
        intent.putExtra("extra_is_customer_kiosk", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void appsFailed() {
        // On failure only the error is shown. The splash is not finished and nothing else is
        // started.
        AndroidUtils.showGenericLoadingError(getApplicationContext());
    }

    @Override
    public void appsLoaded(Apps apps) {
        //TODO: refactor this method. Duplicated code below
        long endTimeForCurrentLoading = System.currentTimeMillis();
        long timeNeededToLoadApps = endTimeForCurrentLoading - startLoadingTime;
        // The customer app id is concatenated with "" to get the string key that findApp looks up.
        final App app =  apps.findApp(CustomerAppConstants.CUSTOMER_APP.getAppId() + "");
        // Same clamping as downloadResourcesAfterSplashScreen. Example: 400 ms of loading leaves
        // 600 ms, and 2000 ms of loading gives a delay of 0.
        long remainingTimeForSplashScreenDelay = SPLASH_DELAY_IN_MILLIS - timeNeededToLoadApps;
        long delayFromStartLoadingTimeToMeetSplashScreenDelayAndShowLoadingCircle = remainingTimeForSplashScreenDelay >= 0 ? remainingTimeForSplashScreenDelay : 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadApp opens the kiosk or shows an error, then the splash finishes in either
                // case.
                loadApp(app);
                finish();
            }
        }, delayFromStartLoadingTimeToMeetSplashScreenDelayAndShowLoadingCircle);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
