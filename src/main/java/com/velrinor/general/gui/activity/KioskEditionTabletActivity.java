/*
 * Shows one app's editions in a free row and a paid row, with a header, a menu bar and a
 * subscription button. onCreate reads the brand, customer and app ids from the intent, finds the
 * app among the apps already cached by the KioskLoader singleton, and builds the header and menu
 * bar. onStart requests the editions from the server, and editionsLoaded either shows the free row
 * at once or connects PurchaseManager. Its listener callbacks (connected, itemsReceived, failed,
 * purchaseFinished) then rebuild the rows from KioskLoader's cached editions. Purchases start from
 * the subscribe button or the cover page dialog, and the static PAID_EDITIONS_ID records the last
 * paid edition matched after a purchase.
 */
package com.velrinor.general.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.koushikdutta.ion.Ion;
import com.velrinor.general.gui.dialog.CoverPageDialog;
import com.velrinor.general.gui.dialog.VelriNorDialog;
import com.velrinor.general.gui.dialog.RateDialog;
import com.velrinor.general.gui.fragment.EditionKioskRowFragment;
import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.gui.view.LoadingIndicatorView;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.KioskLoader.EditionsLoaderCallback;
import com.velrinor.general.model.adapter.KioskEditionPageViewerAdapter.CoverPageCallback;
import com.velrinor.general.model.async.LoadFontsTask;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.DeviceManager;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.general.model.iap.PurchaseManager;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;
import com.velrinor.general.util.AnalyticsTracker;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.NetworkUtils;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.ZipFileContentProvider;
import com.velrinor.hp1112.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KioskEditionTabletActivity extends FragmentActivity implements EditionsLoaderCallback, CoverPageCallback, PurchaseListener {

    public static final String EXTRA_APP_ID = "extra_app_id";
    /**
     * Static, so it is shared by every instance. refreshPage sets it to the id of the paid edition
     * whose product id matches a finished purchase; when none matches it keeps its earlier value.
     */
    public static int PAID_EDITIONS_ID = 0;
    /**
     * The brandId, customerId and appId fields are read from the intent extras in onCreate and
     * default to 0 when an extra is absent.
     */
    int brandId;
    int customerId;
    LoadingIndicatorView loadingIndicatorView;
    private ProgressBar progressBar;
    private TextView loadingMessage;
    int appId;
    private App app;
    private Button subscribeBtn;
    private KioskScaleFactory scaleFactory;
    private CoverPageDialog coverPageDialog;
    /**
     * Written only when the paid row is built; while true, failed() does nothing. It starts as
     * false, so a failure before any paid row has been shown is handled.
     */
    private boolean isPaidEditionListEmpty;

    /**
     * Used when no apps are cached or the requested app id is not among them: shows the generic
     * error and closes with the same fade used elsewhere.
     */
    private void closeActivity() {
        AndroidUtils.showGenericLoadingError(getApplicationContext());
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void dismissProgressBar() {
        // onPause sets progressBar to null and only onCreate assigns it, so after a pause this
        // does nothing.
        if (progressBar != null) {
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Splits editions into the free row and the paid row and returns one of them. Bought editions
     * are found in KioskLoader's cached editions, not in the editions argument. For example, with
     * paid A, B and C, B bought, no subscription and productIds holding C's product id, the paid
     * row is A and the free row is the free editions plus B. The activity argument is used only
     * for the portrait lookup.
     */
    public static List<Edition> getCorrectEditionList(Activity activity, Editions editions, boolean isPaidList, boolean hasSubscription, List<String> productIds) {
        List<Edition> freeEditions = editions.getFreeEditions();

        List<String> productIdsBoughtChecked = PurchaseManager.getInstance().getBoughtProductIds();
        final Editions editionsObject = KioskLoader.getInstance().getEditions();
        List<Edition> boughtEditions = editionsObject.getBoughtEditions(productIdsBoughtChecked);
        freeEditions.addAll(boughtEditions);
        List<Edition> paidEditionsCopy = editions.getPaidEditions();
        // Bought editions leave the paid row, so an edition never appears in both rows.
        paidEditionsCopy.removeAll(boughtEditions);

        // A subscription moves every remaining paid edition into the free row and empties the paid
        // row; removeAll on the list itself clears it.
        if (hasSubscription) {
            freeEditions.addAll(paidEditionsCopy);
            paidEditionsCopy.removeAll(paidEditionsCopy);
        }
        // Each given product id drops its matching edition from the paid row; a product id with no
        // matching edition is skipped.
        if (!productIds.isEmpty()) {
            for (String productId : productIds) {
                Editions editionsRemove = KioskLoader.getInstance().getEditions();
                Edition edition = editionsRemove.findEditionWithProductId(productId);
                if (edition != null) {
                    paidEditionsCopy.remove(edition);
                }
            }
        }

        // In the old portrait kiosk the free row is replaced entirely by the editions chosen for
        // the device resolution, discarding the free and bought editions gathered above.
        if (CustomFunctionsManager.hasOldKioskPortraitEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId())) {
            List<Edition> portraitEditions = KioskLoader.getInstance().getEditions().getEditionsByResolution(activity);
            freeEditions.removeAll(freeEditions);
            freeEditions.addAll(portraitEditions);
        }
        return isPaidList ? paidEditionsCopy : freeEditions;
    }

    /**
     * The phone background is chosen only when the old portrait kiosk is enabled for this app and
     * the device is not a tablet; otherwise the tablet background is used.
     */
    private String getCorrectUrlFromResource() {
        int res = R.drawable.kiosk_bg;
        if (CustomFunctionsManager.hasOldKioskPortraitEnabled(appId) &&
                !ScreenUtils.isTablet(getApplicationContext())) {
            res = R.drawable.kiosk_bg_phone;
        }
        return ImageLoaderManager.getUrlFromResource(res, getApplicationContext());
    }

    /**
     * Keeps the order of the given list; an empty list gives an empty result.
     */
    public static ArrayList<String> getEditionIdList(List<Edition> editions) {
        ArrayList<String> editionIds = new ArrayList<String>();
        Iterator<Edition> editionIterator = editions.iterator();
        while (editionIterator.hasNext()) {
            editionIds.add(editionIterator.next().getId());
        }
        return editionIds;
    }

    private Rect getRectFromScreenRotation(int rotation, float width, float height) {
        switch (rotation) {
            // Rotated by 90 or 270 degrees: width and height trade places
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                float tmpWidth = width;
                width = height;
                height = tmpWidth;
        }

        // This is not a geometric rectangle: left holds the width and top the height, and onCreate
        // reads them that way. For example, 1024 by 768 at ROTATION_90 gives left 768 and top
        // 1024.
        return new Rect((int) width, (int) height, 0, 0);
    }

    private boolean hasSubscription(App app) {
        return PurchaseManager.getInstance().hasBoughtProductId(app.getSubscriptionId());
    }

    private boolean hasUnlockedAllEditions() {
        // The non-short-circuit | means hasSubscription(app) runs even for the HANDY_PUBLISHER
        // type, so app must already be set.
        return CustomerAppConstants.APP_TYPE == StartupActivity.AppType.HANDY_PUBLISHER | hasSubscription(app);
    }

    private void initCloseBtn(View header) {
        View closeBtn = header.findViewById(R.id.btnClose);
        closeBtn.setLayoutParams(scaleFactory.getLayoutParamsBtnClose());
        // The close button is removed (GONE) in the customer kiosk, while initHeader only hides
        // the thumbnail header (INVISIBLE), which keeps its space.
        closeBtn.setVisibility(isCustomerKiosk() ? View.GONE : View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        });
    }

    private void initEditionsHeader(App app, View header) {
        initThumbnailHeader(app, header);
        // subscribeBtn has to be assigned before updateSubscriptionBtn, which reads the field.
        subscribeBtn = initSubscribeBtn(app, header);
        updateSubscriptionBtn(app);
        initCloseBtn(header);
    }

    private void initHeader() {
        View header = findViewById(R.id.editions_header);
        // The header takes one scaled row height, the same value showEditionsViewFragment uses as
        // the paid row's top margin.
        header.getLayoutParams().height = scaleFactory.getScaledRowHeight();
        initEditionsHeader(app, header);
        View thumbnailHeader = header.findViewById(R.id.thumbnail_header);
        thumbnailHeader.setVisibility(isCustomerKiosk() ? View.INVISIBLE : View.VISIBLE);
    }

    private void initMenuBar() {
        View menuBar = findViewById(R.id.editions_menu_bar);
        menuBar.getLayoutParams().height = scaleFactory.getScaledMenuBarHeight();
        View buttonReload = menuBar.findViewById(R.id.btnReload);
        buttonReload.getLayoutParams().height = scaleFactory.getMenuBarItemSize();
        buttonReload.getLayoutParams().width = scaleFactory.getMenuBarItemSize();
        // Reload clears the loader's cached data and fetches the apps and then the editions, so
        // the results come back through editionsLoaded or editionsFailed on this activity.
        buttonReload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageLoaderManager.getInstance().setLoadingIndicator(loadingIndicatorView);
                KioskLoader.getInstance().resetKioskLoader(getApplicationContext());
                // The reset drops the apps the editions are looked up in, so they are loaded first.
                KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), new KioskLoader.AppsLoaderCallback() {
                    // A failure to load apps is shown the same way as a failure to load editions.
                    public void appsFailed() {
                        editionsFailed();
                    }

                    public void appsLoaded(Apps apps) {
                        KioskLoader.getInstance().getEditionsFromServer(getApplicationContext(), KioskEditionTabletActivity.this, brandId, customerId, appId);
                    }
                }, brandId, customerId);
            }
        });

        TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
        versionNumber.getLayoutParams().height = scaleFactory.getMenuBarItemSize();
        // The menu bar items and the version text share one scaled size from scaleFactory.
        versionNumber.setText(getString(R.string.version_number));
        menuBar.setVisibility(isCustomerKiosk() ? View.INVISIBLE : View.VISIBLE);
    }

    private Button initSubscribeBtn(final App app, View header) {
        final Button button = (Button) header.findViewById(R.id.subscribeBtn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passing this activity as the listener routes the result to purchaseFinished or
                // to the failure callbacks.
                PurchaseManager.getInstance().startPurchase(KioskEditionTabletActivity.this, app.getSubscriptionId(), true, KioskEditionTabletActivity.this);
            }
        });
        button.setLayoutParams(scaleFactory.getLayoutParamsBtnSubscribe());
        // The button is shown only for apps that can be subscribed; updateSubscriptionBtn later
        // sets its state and text.
        button.setVisibility(app.canBeSubscribed() ? View.VISIBLE : View.GONE);
        return button;
    }

    private void initThumbnailHeader(App app, View header) {
        ImageView thumbnail = (ImageView) header.findViewById(R.id.thumbnail);
        int thumbnailSize = scaleFactory.getScaledThumbnailSize();
        RelativeLayout.LayoutParams thumbnailLayoutParams = new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize);
        // The thumbnail is square; only the left and top margins are scaled, the others stay 0.
        thumbnailLayoutParams.setMargins(scaleFactory.getScaledSideMargin(), scaleFactory.getScaledTopMargin(), 0, 0);
        thumbnail.setLayoutParams(thumbnailLayoutParams);

        String imageUrl = app.getLogoImageUrl();
        // An empty logo url falls back to the bundled no-icon drawable.
        if (!StringHelper.isEmpty(imageUrl)) {
            imageUrl = app.getLogoImageUrl();
        } else {
            imageUrl = ImageLoaderManager.getUrlFromResource(R.drawable.lg_noicon, getApplicationContext());
        }
        ImageLoaderManager.getInstance().loadImage(getApplicationContext(), imageUrl, thumbnail);
        ((TextView) header.findViewById(R.id.title)).setText(app.getTitle());
        ((TextView) header.findViewById(R.id.publisher_name)).setText(app.getPublisherName());
        ((TextView) header.findViewById(R.id.updated_at)).setText(app.getUpdatedAt());
    }

    private boolean isCustomerKiosk() {
        // Read from the intent on each call; it is false when the activity was started without the
        // extra.
        return getIntent().getBooleanExtra("extra_is_customer_kiosk", false);
    }

    /**
     * Entry point that packs the extras onCreate reads back; the app id is stored as an int under
     * EXTRA_APP_ID.
     */
    public static void openEditionsKiosk(Activity activity, int brandId, int customerId, App app, boolean isCustomerKiosk) {
        Intent intent = new Intent(activity, KioskEditionTabletActivity.class);
        intent.putExtra("extra_brand_id", brandId);
        intent.putExtra("extra_customer_id", customerId);
        intent.putExtra("extra_is_customer_kiosk", isCustomerKiosk);
        intent.putExtra(EXTRA_APP_ID, app.getIdAsInt());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Shows the progress bar and asks PurchaseManager for the available items again, so the rows
     * are rebuilt by the itemsReceived callbacks. The paid scan then stores the id of the edition
     * whose product id matches; if several match, the last one wins.
     */
    private void refreshPage(String productId) {
        dismissCoverPage();
        final Editions editions = KioskLoader.getInstance().getEditions();
        if (progressBar != null) {
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        List<String> productIds = editions.getProductIds();
        PurchaseManager.getInstance().getAvailableItems(this, productIds, this);

        List<Edition> editionQueue = editions.getPaidEditions();
        for (int i = 0; i < editionQueue.size(); i++) {
            String id = editionQueue.get(i).getInAppPurchase().getProductId();
            if (productId.equals(id)) {
                PAID_EDITIONS_ID = editionQueue.get(i).getIdAsInt();
            }
        }
    }

    private void showEditionsViewFragment(Editions editions, FragmentTransaction transaction, boolean isPaidList, List<String> productIds) {
        // The rows are unlocked for the HANDY_PUBLISHER type or for a subscriber, either of which
        // moves every paid edition into the free row.
        List<Edition> correctEditionList = getCorrectEditionList(this, editions, isPaidList, hasUnlockedAllEditions(), productIds);
        boolean showInfoText = !isCustomerKiosk();
        EditionKioskRowFragment fragment = EditionKioskRowFragment.newInstance(correctEditionList, isPaidList, scaleFactory.getScale(), showInfoText);
        int containerId = isPaidList ? R.id.paid_editions_container : R.id.free_editions_container;
        // The transaction is only staged here; each caller commits it.
        transaction.replace(containerId, fragment);

        View container = findViewById(containerId);
        if (isPaidList) {
            // The paid container is pushed down by one scaled row height; the free container keeps
            // its layout margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.topMargin = scaleFactory.getScaledRowHeight();
        }
        // Hides the container when its list is empty and shows it again once the list has
        // editions. The flag follows the paid row alone, so an empty free row, or a paid row that
        // has editions again, leaves failed() working.
        if (correctEditionList.isEmpty()) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        if (isPaidList) {
            isPaidEditionListEmpty = correctEditionList.isEmpty();
        }
    }

    private void showFreeEditionsFragment(Editions editions) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Builds only the free row, so the paid container keeps whatever it last showed.
        showEditionsViewFragment(editions, transaction, false, new ArrayList());
        transaction.commitAllowingStateLoss();
    }

    private void showPurchaseErrorDialog() {
        VelriNorDialog dialog = new VelriNorDialog(this, getString(R.string.purchase_error_title), getString(R.string.purchase_error_msg), getString(R.string.ok));
        dialog.show();
    }

    private void showPurchaseFinishedDialog() {
        VelriNorDialog dialog = new VelriNorDialog(this, getString(R.string.purchase_finished_title), getString(R.string.sk_purchase_succeeded), getString(R.string.ok));
        dialog.show();
    }

    private void startMainApp(int appId, int editionId) {
        Intent intent = new Intent(this, EditionActivity.class);
        // The edition screen starts in a new task without the default animation; the fade below is
        // applied instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("velrinor_app", new VelriNorApp(brandId, customerId, appId, editionId));
        final Editions editions = KioskLoader.getInstance().getEditions();
        // The edition is looked up by its id as a string in KioskLoader's cached editions to read
        // its portrait flag.
        final Edition edition = editions.findEdition(editionId + "");
        intent.putExtra("extra_is_portrait", edition.isPortrait());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void updateSubscriptionBtn(App app) {
        boolean hasSubscription = hasSubscription(app);
        // A subscriber sees a disabled button dimmed to 0.6 alpha with the subscribed text;
        // everyone else sees the enabled subscribe text.
        subscribeBtn.setEnabled(!hasSubscription);
        subscribeBtn.setAlpha(hasSubscription ? 0.6f : 1.0f);
        subscribeBtn.setText(hasSubscription ? R.string.button_subscribed_text_nodate : R.string.button_subscribe_text_noprice);
    }

    @Override
    public void connected() {
        // Requests the store items for the product ids of every cached edition, and the reply
        // arrives through the itemsReceived or failed callbacks.
        List<String> productIds = KioskLoader.getInstance().getEditions().getProductIds();
        PurchaseManager.getInstance().getAvailableItems(this, productIds, this);
    }

    public void dismissCoverPage() {
        if (coverPageDialog != null) {
            if (coverPageDialog.isShowing())
                coverPageDialog.dismiss();
        }
    }

    /**
     * Hides the progress bar and message, but no row is built, so the containers keep their
     * earlier content.
     */
    @Override
    public void editionsFailed() {
        dismissProgressBar();
        loadingMessage.setVisibility(View.GONE);
        AndroidUtils.showGenericLoadingError(getApplicationContext());
    }

    @Override
    public void editionsLoaded(Editions parsedEditions) {
        // Without paid editions and without a subscription offer there is nothing to buy, so the
        // free row is shown and PurchaseManager is never connected.
        if (!parsedEditions.isAppWithPaidEditions() && !app.canBeSubscribed()) {
            dismissProgressBar();
            loadingMessage.setVisibility(View.GONE);
            showFreeEditionsFragment(parsedEditions);
        } else {
            // Prepares the editions' purchase data before connecting, and the connection continues
            // through connected().
            parsedEditions.getAmazonInAppPurchaseJson(getApplicationContext());
            PurchaseManager.getInstance().connect(getApplicationContext(), this);
        }
    }

    @Override
    public void failed(String errorMessage) {
        // Skipped entirely while the last paid row built was empty, so the progress bar and
        // loading message stay as they are.
        if (!isPaidEditionListEmpty) {
            dismissProgressBar();
            loadingMessage.setText(R.string.sk_connection_failed);
            LoggingUtil.logError(KioskEditionTabletActivity.class, "IAP error: " + errorMessage);
            getString(R.string.sk_no_connection);
            // On a purchase failure only the free row is rebuilt, from the cached editions.
            showFreeEditionsFragment(KioskLoader.getInstance().getEditions());
            updateSubscriptionBtn(app);
        }
    }

    @Override
    public void failedNoIapAvailable(String errorMessage) {
        // updateSubscriptionBtn runs here even when failed() skipped its own update.
        failed(errorMessage);
        updateSubscriptionBtn(app);
    }

    public Rect getEditionRectFromOrientation(int rotation) {
        // Devices whose default orientation is portrait start from 768 by 1024, others from 1024
        // by 768, and the rotation may then swap them. For example, a landscape-default device at
        // ROTATION_0 gives 1024 and 768.
        if (Configuration.ORIENTATION_PORTRAIT == ScreenUtils.getDeviceDefaultOrientation(getApplicationContext(), rotation)) {
            return getRectFromScreenRotation(rotation, 768, 1024);
        } else {
            return getRectFromScreenRotation(rotation, 1024, 768);
        }
    }

    @Override
    public void itemsReceived() {
        dismissProgressBar();
        loadingMessage.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both rows go into one transaction, so they change together in a single commit that is
        // allowed after the state is saved.
        showEditionsViewFragment(KioskLoader.getInstance().getEditions(), transaction, false, new ArrayList());
        if (NetworkUtils.isOnline(getApplicationContext())) {
            // The paid row is rebuilt only when online; offline it keeps its earlier content and
            // isPaidEditionListEmpty keeps its earlier value.
            showEditionsViewFragment(KioskLoader.getInstance().getEditions(), transaction, true, new ArrayList());
        }
        transaction.commitAllowingStateLoss();
        updateSubscriptionBtn(app);
    }

    @Override
    public void itemsReceived(List<String> productIds) {
        dismissProgressBar();
        loadingMessage.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showEditionsViewFragment(KioskLoader.getInstance().getEditions(), transaction, false, new ArrayList());
        if (NetworkUtils.isOnline(getApplicationContext())) {
            // Unlike itemsReceived(), the given product ids go only to the paid row, where they
            // remove matching editions.
            showEditionsViewFragment(KioskLoader.getInstance().getEditions(), transaction, true, productIds);
        }
        transaction.commitAllowingStateLoss();
        updateSubscriptionBtn(app);
    }

    /**
     * The superclass handles the result only when PurchaseManager does not.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PurchaseManager.getInstance().onPurchaseResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation is read before the orientation request; it sets which reference size feeds
        // the scaling factor.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation;
        if (DeviceManager.getInstance().hasOldKioskPortraitEnabled()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        setRequestedOrientation(orientation);
        setContentView(R.layout.activity_kiosk_editions);
        Rect editionsRect = getEditionRectFromOrientation(rotation);
        double scale = ScreenUtils.getScalingFactor(getResources(), editionsRect.left, editionsRect.top);
        // scaleFactory has to exist before initHeader and initMenuBar, which size every view from
        // it.
        scaleFactory = new KioskScaleFactory(scale);
        Intent intent = getIntent();
        brandId = intent.getIntExtra("extra_brand_id", 0);
        customerId = intent.getIntExtra("extra_customer_id", 0);
        appId = intent.getIntExtra(EXTRA_APP_ID, 0);
        PurchaseManager.getInstance().init(getApplicationContext(), false);
        Apps apps = KioskLoader.getInstance().getApps();
        // Relies on apps already loaded into KioskLoader; an empty or missing list, or an app id
        // not among them, closes the activity.
        if (apps != null && !apps.isEmpty()) {
            app = apps.findApp(appId + "");
            if (app == null) {
                closeActivity();
                return;
            }
            initHeader();
            initMenuBar();
            ImageView imageView = (ImageView) findViewById(R.id.kiosk_edition_background);
            LocalFile localBg = new LocalFile(getApplicationContext(), app.getCoverPageImageUrl());
            // The background is loaded from inside the expansion zip through a content provider
            // uri built from the app's cover page image path.
            String bgDataString = ZipFileContentProvider.buildUri(localBg.getPathToFileInsideZip());
            Ion.with(imageView).load(bgDataString);
            String kioskId = AnalyticsTracker.getKioskPropertyId(app.getIdAsInt(), app.getTitle());
            ((AnalyticsTracker)getApplication()).sendScreenName(this, app.getAnalyticsGoogleGaiTrackingCode(), kioskId);
            ((AnalyticsTracker)getApplication()).sendFlurryEvent(kioskId);
            loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.page_loading_indicator);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            loadingMessage = (TextView) findViewById(R.id.loading_message);
            loadingMessage.setText(R.string.sk_loading);
            // The progress bar and message appear only when the cached editions include paid
            // editions; the callbacks hide them again.
            if (KioskLoader.getInstance().getEditions().isAppWithPaidEditions()) {
                progressBar.setVisibility(View.VISIBLE);
                loadingMessage.setVisibility(View.VISIBLE);
            }
            return;
        }
        closeActivity();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection made in editionsLoaded.
        PurchaseManager.getInstance().disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressBar();
        // Dropped so that later callbacks cannot show the bar; onCreate is the only place it is
        // set again.
        progressBar = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImageLoaderManager.getInstance().setLoadingIndicator(loadingIndicatorView);
        // Each start asks the server for the editions again, which restarts the whole chain from
        // editionsLoaded.
        KioskLoader.getInstance().getEditionsFromServer(getApplicationContext(), this, brandId, customerId, appId);
        new LoadFontsTask(getApplicationContext(), app.getFontFileUrls()).execute();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // The rate dialog check runs 2000 ms later on the thread that created the Handler, here
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                RateDialog.onStart(KioskEditionTabletActivity.this);
                RateDialog.showRateDialogIfNeeded(KioskEditionTabletActivity.this);
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void openCoverPage(Edition edition, boolean isInCloseState) {
        // Kept in a field so that dismissCoverPage and refreshPage can close it; it gets the
        // current subscription state when opened.
        coverPageDialog = new CoverPageDialog(this, this, edition, app, scaleFactory, isInCloseState, hasSubscription(app));
        Window window = coverPageDialog.getWindow();
        // Fills the window so that the dialog covers the whole kiosk.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        coverPageDialog.show();
    }

    public void openMainActivity(Edition edition) {
        // Uses app id 0 when no app was found.
        startMainApp(app != null ? app.getIdAsInt() : 0, edition.getIdAsInt());
    }

    public void purchaseFinished(String sku) {
        showPurchaseFinishedDialog();
        // The SKU is mapped back to a product id so that refreshPage can match it against the paid
        // editions.
        refreshPage(PurchaseManager.getInstance().getProductIdFromSKU(sku));
    }
}
