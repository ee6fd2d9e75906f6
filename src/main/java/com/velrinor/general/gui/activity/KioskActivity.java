/*
 * Shows a kiosk of apps and editions in one of two forms chosen by an intent extra: a landscape
 * tablet pager or a portrait phone screen. onCreate works out the scale factories, the brand and
 * customer ids, the animations and the typefaces, then inflates one layout. The app list comes
 * from the shared KioskLoader, which calls back appsLoaded or appsFailed here; appsLoaded then
 * builds either the tablet pager or the phone edition list. On the phone, tapping an edition
 * either slides in the paid-edition screen or starts EditionActivity. The tablet fetches apps from
 * onResume and the phone once from onCreate, and the progress dialog is shown only by the reload
 * button.
 */
package com.velrinor.general.gui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velrinor.general.gui.fragment.AppKioskPageFragment.AppPageViewerCallback;
import com.velrinor.general.gui.scroll.OverscrollPageViewer;
import com.velrinor.general.gui.view.KioskPhoneScaleFactory;
import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.KioskLoader.AppsLoaderCallback;
import com.velrinor.general.model.KioskLoader.EditionsLoaderCallback;
import com.velrinor.general.model.adapter.KioskAppPageViewerAdapter;
import com.velrinor.general.model.adapter.KioskPhoneAppsAdapter;
import com.velrinor.general.model.adapter.KioskPhoneEditionsAdapter;
import com.velrinor.general.model.async.LoadFontsTask;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.general.util.AnalyticsTracker;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.zipfile.APKExpansionSupport;
import com.velrinor.hp1112.R;

import java.io.IOException;
import java.util.List;

/**
 * Receives the tablet pages' request to open an app (openAppKiosk) and the loader's app results
 * (appsLoaded, appsFailed).
 */
public class KioskActivity extends FragmentActivity implements AppPageViewerCallback,AppsLoaderCallback {
	
	/**
	 * Intent extra keys read in onCreate and isCustomerKiosk; openAppKiosk passes the brand,
	 * customer and customer-kiosk values on to KioskEditionTabletActivity.
	 */
	public static final String EXTRA_IS_CUSTOMER_KIOSK = "extra_is_customer_kiosk";
	public static final String EXTRA_IS_PHONE_KIOSK = "extra_phone_kiosk";
	public static final String EXTRA_BRAND_ID = "extra_brand_id";
	public static final String EXTRA_CUSTOMER_ID = "extra_customer_id";

	public static final boolean IS_PAID_APP = false;

	/**
	 * Stays null until appsLoaded builds the tablet pager; the arrow buttons and onResume check it
	 * for null, and onResume fetches again while it is null.
	 */
	KioskAppPageViewerAdapter appPageAdapter;
	private KioskPhoneAppsAdapter kioskPhoneAppsAdapter;
	/**
	 * Set only when the editions request succeeds, so updatePhoneEditions does nothing before
	 * then.
	 */
	KioskPhoneEditionsAdapter kioskPhoneEditionsAdapter;
	
	/**
	 * Tablet pager of app pages; it is never assigned in the phone layout and stays null there.
	 */
	OverscrollPageViewer appsListTablet;
		
	private Button subscribeBtn;
	private RelativeLayout subscribeMenuBtn;
	private Button subscribeAppBtn;

	//Kiosk Phone Views
	private ScrollView coverImageScrollview;
	/**
	 * Phone side menu; its visibility alone decides whether a tap on the page or on an edition row
	 * just closes the menu or acts normally.
	 */
	RelativeLayout kioskPhoneMenu;
	private RelativeLayout kioskPhoneNavBar;
	LinearLayout kioskPage;
	private Button subscribeToAllBtn;
	private Button backBtn;
	Button priceBtn;
	private RelativeLayout editionNavigationBar;
	private RelativeLayout editionSubscription;
	private RelativeLayout subscriptionInfo;
	private RelativeLayout kioskAppInfo;
	RelativeLayout kioskEditionInfo;

	private Button menuAankopenHerstellen;
	private TextView title;
	Button menuItems;
	private Button menuItem2;
	private Button menuInstellingen;
	private Button menuIcon;
	private ImageView appImageView;
	ListView editionsList;
	private RelativeLayout editionsBar;
	ImageView editionBackgroundImage;
	private RelativeLayout appsContainer;
	private Button alsoAvailable;
	private Button viewNow;
		
	TextView appTitle;
	TextView editionTitle;
	
	/**
	 * Resolved once in onCreate and sent with every app and edition request and in the intents
	 * that open further screens.
	 */
	int brandId;
	int customerId;
	
	/**
	 * Created lazily by showProgressDialog, dismissed by the loader callbacks, and set to null in
	 * onPause so the next show builds a new one.
	 */
	private ProgressDialog progressDialog;
	private ImageButton btnMore;
	private ImageButton btnLess;
	
	/**
	 * Duration in milliseconds given to every screen, menu and tap animation just before it
	 * starts.
	 */
	public static final int ANIMATION_DURATION = 300;
	
	/**
	 * Loaded once in onCreate and reused, so each show or hide call restarts the same Animation
	 * object.
	 */
	private Animation inFade;
	private Animation outFade;
	
	private Animation inFromRight;
	private Animation outToRight;
	
	private Animation inFromLeft;
	private Animation outToLeft;
	
	private Animation moveToLeft;
	private Animation moveToRight;
	
	/**
	 * Read from the intent in onCreate; it fixes the orientation, the inflated layout and which
	 * list setup appsLoaded runs.
	 */
	private boolean isPhoneKiosk;
	private KioskScaleFactory scaleFactory;
	private KioskPhoneScaleFactory scalePhoneFactory;
	private Typeface tfAvenirBlack;
	private Typeface tfAvenirBook;
	private Typeface tfAvenirHeavy;
	
	/**
	 * The listener returns true for every event, so the scroll view handles no touches; the phone
	 * cover image is kept still this way.
	 */
	private void disableScrolling(ScrollView scrollView) {
		scrollView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        return true;//Consume every touch so the view never scrolls.
		} });
	}	
	
	/**
	 * Checks for null because onPause clears the field and a loader callback may arrive after
	 * that.
	 */
	private void dismissProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Only when this returns true is the phone menu icon made visible in initializeListPhone.
	 */
	private boolean hasPhoneKioskMenuEnabled() {
		return CustomFunctionsManager.hasPhoneKioskMenuEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId());
	}
	
	/**
	 * Fades the app screen out and sets it GONE in the same step; it is the counterpart of
	 * showAppScreen and runs when a paid edition opens.
	 */
	final void hideAppScreen(){
    	outFade.setDuration(KioskActivity.ANIMATION_DURATION);
    	kioskAppInfo.startAnimation(outFade);
    	kioskAppInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Slides the edition screen out to the right; the back button calls it just before
	 * showAppScreen.
	 */
	private void hideEditionScreen(){
		
		outToRight.setDuration(ANIMATION_DURATION);
    	kioskEditionInfo.startAnimation(outToRight);
    	kioskEditionInfo.setVisibility(View.GONE);	
    	
    }
	
	/**
	 * Builds the pager adapter from the apps the loader holds, at the tablet scale, and keeps the
	 * arrow buttons in step with each selected page. It runs from appsLoaded, so each reload
	 * replaces the adapter.
	 */
	private void initAppListTablet() {

		Apps apps = KioskLoader.getInstance().getApps();

		appPageAdapter = new KioskAppPageViewerAdapter(getSupportFragmentManager(), apps.getApps(), scaleFactory.getScale());
		appsListTablet.setAdapter(appPageAdapter);	
		
		// The adapter now exists, so this call also sets btnMore, which the call in
		// initButtonsOnTablet skipped while the adapter was still null. With three apps, page 0
		// hides btnLess and shows btnMore.
		updateArrowBtnVisibility(0);
		
		appsListTablet.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);				
				updateArrowBtnVisibility(position);
			}
		});
	}
	
	/**
	 * Looks up the phone layout views; it must run after setContentView and before
	 * initScaledLayoutParams and initFonts, which use these fields without null checks.
	 */
	private void initAppScreen(){
		appImageView = (ImageView) findViewById(R.id.listApps);
		coverImageScrollview = (ScrollView) findViewById(R.id.cover_image_scrollview);
		editionsList = (ListView) findViewById(R.id.list_editions);
		kioskAppInfo = (RelativeLayout) findViewById(R.id.app_info);
		kioskEditionInfo = (RelativeLayout) findViewById(R.id.edition_info);
		kioskPhoneMenu = (RelativeLayout) findViewById(R.id.menu);
		kioskPhoneNavBar = (RelativeLayout) findViewById(R.id.nav_bar);
		kioskPage = (LinearLayout) findViewById(R.id.kiosk_page);		
		editionsBar = (RelativeLayout) findViewById(R.id.editions_bar);		
		editionNavigationBar = (RelativeLayout) findViewById(R.id.edition_nav_bar);	
		menuItems = (Button) findViewById(R.id.menu_items);
		menuItem2 = (Button) findViewById(R.id.menu_item_2);
		menuInstellingen = (Button) findViewById(R.id.instellingen);
		menuAankopenHerstellen = (Button) findViewById(R.id.aankopen_herstellen);
		menuIcon = (Button) findViewById(R.id.menu_icon);
		viewNow = (Button) findViewById(R.id.view_now);
		alsoAvailable = (Button) findViewById(R.id.also_available);		
		subscribeBtn = (Button) findViewById(R.id.subscribe);
		subscribeMenuBtn = (RelativeLayout) findViewById(R.id.subsribeMenuBtn);
		subscribeAppBtn = (Button) findViewById(R.id.subscribeAppBtn);
		subscriptionInfo = (RelativeLayout) findViewById(R.id.subscribe_info);
		title = (TextView) findViewById(R.id.title);
	}
	
	/**
	 * Sizes the reload button as a square of the menu-bar item size. A tap clears the loader,
	 * shows the progress dialog and fetches again, and appsLoaded then rebuilds the pager.
	 */
	private ImageButton initBtnReload(){
		
		ImageButton btnReload = (ImageButton) findViewById(R.id.btnReload);
		
		btnReload.getLayoutParams().height = scaleFactory.getMenuBarItemSize();
		btnReload.getLayoutParams().width = scaleFactory.getMenuBarItemSize();
		
		btnReload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reset comes before the request, so the loader's held state is cleared before
				// the new fetch starts.
				KioskLoader.getInstance().resetKioskLoader(getApplicationContext());
				showProgressDialog();
				KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), KioskActivity.this, brandId, customerId);
				
			}
		});
		
		return btnReload;
	}
	
	/**
	 * Wires the tablet arrow buttons to move the pager by one page within bounds, hides the arrows
	 * for page 0 and then sets up the menu bar.
	 */
	private void initButtonsOnTablet() {
		
		btnLess = (ImageButton) findViewById(R.id.btnLess);
		btnLess.setLayoutParams(scaleFactory.getLayoutParamsBtnLess());
		btnLess.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {		
									
				// On page 0 this gives -1, which fails the check, so nothing moves.
				int item = appsListTablet.getCurrentItem()-1;	
									
				if (item >= 0) {						
					appsListTablet.setCurrentItem(item);
				}							
			}								
		});			
		
		btnMore = (ImageButton) findViewById(R.id.btnMore);
		btnMore.setLayoutParams(scaleFactory.getLayoutParamsBtnMore());
		btnMore.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View view) {
				
				int item = appsListTablet.getCurrentItem() + 1;	
												
				// The null check keeps a tap from doing anything before apps load. With 4 pages
				// and page 3 showing, item 4 is not below 4, so the pager stays put.
				if (appPageAdapter != null && item < appPageAdapter.getCount()) {				
					appsListTablet.setCurrentItem(item);
				}								
			}						
		});		
		
		updateArrowBtnVisibility(0);
		
		initMenuBar();
		
	}
	
	/**
	 * Looks up the phone edition-screen views; initFonts and initScaledLayoutParams use them, so
	 * it must run before both.
	 */
	private void initEditionScreen() {
		editionNavigationBar = (RelativeLayout) findViewById(R.id.edition_nav_bar);	
		editionSubscription = (RelativeLayout) findViewById(R.id.edition_subscription);
		backBtn = (Button) findViewById(R.id.back_icon); 
		subscribeToAllBtn = (Button) findViewById(R.id.edition_subscribe_to_all);
		priceBtn = (Button) findViewById(R.id.edition_price);
		appTitle = (TextView) findViewById(R.id.app_title);
		editionTitle = (TextView) findViewById(R.id.edition_title);
		editionBackgroundImage = (ImageView) findViewById(R.id.edition_image);
	}
	
	/**
	 * Uses fields from both initAppScreen and initEditionScreen, so it runs only on the phone
	 * after both lookups.
	 */
	private void initFonts() {
		
		title.setTypeface(tfAvenirBook);
		menuItems.setTypeface(tfAvenirHeavy);
		menuItem2.setTypeface(tfAvenirBook);
		menuInstellingen.setTypeface(tfAvenirHeavy);
		menuAankopenHerstellen.setTypeface(tfAvenirBook);
		subscribeBtn.setTypeface(tfAvenirBook);
		appTitle.setTypeface(tfAvenirBook);
		editionTitle.setTypeface(tfAvenirBlack);
		subscribeToAllBtn.setTypeface(tfAvenirBook);
		priceBtn.setTypeface(tfAvenirBook);
		viewNow.setTypeface(tfAvenirBook);
		alsoAvailable.setTypeface(tfAvenirBook);
		
	}
	
	/**
	 * Scales the tablet menu bar and its reload button and version label, and hides the bar for
	 * customer kiosks.
	 */
	private void initMenuBar() {
		final View menuBarContainer = findViewById(R.id.apps_menu_bar);
		
		menuBarContainer.getLayoutParams().height = scaleFactory.getScaledMenuBarHeight();
		
		initBtnReload();
		
		TextView versionNumber = (TextView) menuBarContainer.findViewById(R.id.versionNumber);
		versionNumber.getLayoutParams().height = scaleFactory.getMenuBarItemSize();
		versionNumber.setText(getString(R.string.version_number));
		
		// INVISIBLE rather than GONE keeps the bar's height in the layout, so the rest of the
		// tablet layout does not shift for a customer kiosk.
		menuBarContainer.setVisibility(isCustomerKiosk() ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Inflates the phone layout, looks up and sizes its views, wires the menu and button
	 * listeners, then requests apps; appsLoaded later fills the edition list.
	 */
	private void initPhoneKiosk() {
		
		setContentView(R.layout.activity_kiosk_phone);
		
		initAppScreen();
		initEditionScreen();

		disableScrolling(coverImageScrollview);
		initScaledLayoutParams();

		// Raises the menu above its siblings so it draws over the kiosk page when visible.
		kioskPhoneMenu.bringToFront();

		initFonts();

		menuItems.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// Tap feedback only: the button's opacity goes from 70 percent to full over the
				// animation, and nothing else happens.
				final Animation alphaAnimation = new AlphaAnimation(0.70f, 1);
				alphaAnimation.setDuration(ANIMATION_DURATION);
				alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				menuItems.startAnimation(alphaAnimation);	
				
			}
		});
		
		// A tap on the page closes an open menu and does nothing otherwise.
		kioskPage.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
								
				if (kioskPhoneMenu.getVisibility() == View.VISIBLE) {
					closeMenu(kioskPage, kioskPhoneMenu);
				}
			}
		});
		
		// Toggles the menu; the page slides right with it when it opens and back when it closes.
		menuIcon.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if (kioskPhoneMenu.getVisibility() != View.VISIBLE) {
					openMenu(kioskPage, kioskPhoneMenu); 
				} else {
					closeMenu(kioskPage, kioskPhoneMenu);
				}	
			}		

		});

		// Returns from the paid-edition screen to the app screen.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEditionScreen();
				showAppScreen();
			}
		});

		// These two buttons only switch which one of the pair looks selected.
		viewNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectViewNowButton();
			}
		});

		alsoAvailable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAlsoAvailableButton();
			}
		});

		// The phone fetches only here, because onResume skips the request when isPhoneKiosk is
		// set.
		KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), this, brandId, customerId);

	}

	/**
	 * Sizes the phone views from KioskPhoneScaleFactory. Some views get new layout params, while
	 * others have their current params changed in place, which takes effect at the next layout
	 * pass. Each int cast drops the fraction, so a converted 47.9 becomes 47.
	 */
	private void initScaledLayoutParams() {
		
		appImageView.setLayoutParams(scalePhoneFactory.getScaledAppImageLayoutParams());
		
		kioskPhoneMenu.getLayoutParams().width = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuWidth(), this);
		kioskPhoneMenu.setPadding (0, (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuPaddingTop(), this), 0, 0);
		kioskPhoneNavBar.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getNavigationBarSize(), this);

		kioskPage.setLayoutParams(scalePhoneFactory.getScaledAppImageTopLayoutParams());

		editionsBar.setLayoutParams(scalePhoneFactory.getScaledPaidEditionsBarLayoutParams());

		editionNavigationBar.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getEditionNavigationBarHeight(), this);

		menuItems.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuItemsHeadingsHeight(), this);
		menuItems.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		menuItem2.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuItemsHeight(), this);
		menuItem2.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		menuInstellingen.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuItemsHeadingsHeight(), this);
		menuInstellingen.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		menuAankopenHerstellen = (Button) findViewById(R.id.aankopen_herstellen);
		menuAankopenHerstellen.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuItems2Height(), this);
		menuAankopenHerstellen.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		menuIcon.setLayoutParams(scalePhoneFactory.getScaledMenuButtonLayoutParams());

		viewNow.getLayoutParams().width = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getViewNowWidth(), this);
		viewNow.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		alsoAvailable.getLayoutParams().width = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getAlsoAvailableWidth(), this);
		alsoAvailable.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		subscribeBtn.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		subscribeMenuBtn.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getMenuSubscribeButtonHeight(), this);

		subscribeAppBtn.getLayoutParams().width = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getSubscribeAppButtonWidth(), this);
		subscribeAppBtn.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getSubscribeAppButtonHeight(), this);
		subscribeAppBtn.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		subscriptionInfo.setLayoutParams(scalePhoneFactory.getScaledSubscribeInfoLayoutParams());

		backBtn.setLayoutParams(scalePhoneFactory.getScaledBackButtonLayoutParams());

		subscribeToAllBtn.getLayoutParams().width = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getSubscribeToAllButtonWidth(), this);
		subscribeToAllBtn.getLayoutParams().height = (int) ScreenUtils.convertPixelsToDp(scalePhoneFactory.getSubscribeToAllButtonHeight(), this);
		subscribeToAllBtn.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		priceBtn.setLayoutParams(scalePhoneFactory.getScaledPriceButtonLayoutParams());
		priceBtn.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		appTitle.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));

		editionTitle.setLayoutParams(scalePhoneFactory.getScaledEditionTitleLayoutParams());
		editionTitle.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getEditionTitleTextSize()));

	}

	/**
	 * Inflates the tablet layout, sizes the pager from the tablet scale factory and wires the
	 * arrow buttons and menu bar; the pager gets its adapter only once apps arrive.
	 */
	private void initTabletKiosk() {
		
		setContentView(R.layout.activity_kiosk_apps);
		
		appsListTablet = (OverscrollPageViewer) findViewById(R.id.listApps);
		appsListTablet.setLayoutParams(scaleFactory.getScaledRowLayoutParams());
		// Sets the gap between neighbouring pages in the pager.
		appsListTablet.setPageMargin(scaleFactory.getScaledSideMargin());
		
		appsContainer = (RelativeLayout) findViewById(R.id.appsLayout);		
		
		title = (TextView) findViewById(R.id.title);				
				
		initButtonsOnTablet();
	}
	
	/**
	 * Fills the phone screen for the current customer app. That app must be among the loader's
	 * apps, because app is used below without a null check. It loads the cover, title and fonts,
	 * requests editions and sends the screen to analytics.
	 */
	private void initializeListPhone() {
		
		List<App> apps = KioskLoader.getInstance().getApps().getApps();
		final App app = KioskLoader.getInstance().getApps().findApp("" + CustomerAppConstants.CUSTOMER_APP.getAppId());

		kioskPhoneAppsAdapter = new KioskPhoneAppsAdapter(this, apps, false);
		
		String coverImageUrl = app.getCoverPageImagePhoneUrl();
		
		if (!StringHelper.isEmpty(coverImageUrl)) {	
			ImageLoaderManager.getInstance().loadImage(getApplicationContext(), coverImageUrl, appImageView);
		} else {
			// With no cover URL the image view collapses to zero height, so the content below it
			// moves up.
			appImageView.getLayoutParams().height = 0;	
		}
		
		if (hasPhoneKioskMenuEnabled()) {
			menuIcon.setVisibility(View.VISIBLE);
		}

			
		// Font files are fetched by an AsyncTask, so this screen goes on without waiting for them.
		new LoadFontsTask(getApplicationContext(), app.getFontFileUrls()).execute();
		
		title.setText(app.getTitle());	
		title.setTextSize(scalePhoneFactory.getScaledPixels((int) scalePhoneFactory.getTextSize()));
		
		// The request finishes later: on success the edition list gets its adapter, and on failure
		// only the generic loading error is shown.
		KioskLoader.getInstance().getEditionsFromServer(getApplicationContext(), new EditionsLoaderCallback() {

			@Override
			public void editionsLoaded(Editions editions) {
				kioskPhoneEditionsAdapter = new KioskPhoneEditionsAdapter(KioskActivity.this, editions.getEditions());
								
				editionsList.setAdapter(kioskPhoneEditionsAdapter);	
				
			}

			@Override
			public void editionsFailed() {				
				AndroidUtils.showGenericLoadingError(getApplicationContext());
			}
		}, brandId, customerId, app.getIdAsInt());

		editionsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// While the menu is open, a tap on a row only closes it and picks no edition.
				if (kioskPhoneMenu.getVisibility() == View.VISIBLE) {
					closeMenu(kioskPage, kioskPhoneMenu);
				} else {
					
					Edition edition = kioskPhoneEditionsAdapter.getItem(position);					
					
					final int appId = app.getIdAsInt();
					final int editionId = edition.getIdAsInt();
					
					appTitle.setText(app.getTitle());						
					editionTitle.setText(edition.getTitle());															
									
					String backgroundImageUrl = edition.getCoverImageUrl();
									
					if (!StringHelper.isEmpty(backgroundImageUrl)){
						ImageLoaderManager.getInstance().loadImage(getApplicationContext(), backgroundImageUrl , editionBackgroundImage);
					}

					editionBackgroundImage.setScaleType(ScaleType.CENTER_INSIDE);
					editionBackgroundImage.setAdjustViewBounds(true);
					
					// A paid edition gets a fixed price label and opens the edition screen unless
					// it is already showing; a free edition starts EditionActivity at once.
					if (!edition.isFree()) {										
						priceBtn.setText("\u20ac 1,79");
					
						if (kioskEditionInfo.getVisibility() != View.VISIBLE){							
						    showEditionScreen();
						    hideAppScreen();
						}											
					} else {
						startMainApp(appId, editionId);
					}
					
				}
			}
		});		
		
		// The property id is built from the app's id and title, and both the screen report and the
		// event use it.
		final String propertyId = AnalyticsTracker.getKioskPropertyId(app.getIdAsInt(), app.getTitle());
	    // This cast needs the Application class to be an AnalyticsTracker; otherwise it throws a
	    // ClassCastException.
	    AnalyticsTracker application = (AnalyticsTracker)getApplication();
		application.sendScreenName(this, app.getAnalyticsGoogleGaiTrackingCode(), propertyId);		
		application.sendFlurryEvent(propertyId);
		
	}

	/**
	 * Chooses the list setup for the layout inflated in onCreate.
	 */
	private void initializeLists(boolean isPhone){
		
		if (!isPhone) {
			initAppListTablet();
		} else {
			initializeListPhone();
		}
	}

	/**
	 * Reads the intent on each call and treats a missing extra as false.
	 */
	private boolean isCustomerKiosk(){		
		return getIntent().getBooleanExtra(EXTRA_IS_CUSTOMER_KIOSK, false);
	}

	/**
	 * Marks "also available" as selected with white text and clears the other button, so exactly
	 * one of the pair looks selected.
	 */
	private void selectAlsoAvailableButton(){
		alsoAvailable.setSelected(true);
		alsoAvailable.setTextColor(Color.WHITE);
		viewNow.setSelected(false);
		viewNow.setTextColor(Color.parseColor("#333947"));

	}

	/**
	 * Mirror of selectAlsoAvailableButton, with "view now" selected.
	 */
	private void selectViewNowButton(){
		viewNow.setSelected(true);
		viewNow.setTextColor(Color.WHITE);				
		alsoAvailable.setSelected(false);
		alsoAvailable.setTextColor(Color.parseColor("#333947"));
	}

	/**
	 * Fades the app screen back in and makes it visible; it is the counterpart of hideAppScreen.
	 */
	private void showAppScreen(){
		inFade.setDuration(KioskActivity.ANIMATION_DURATION);
    	kioskAppInfo.startAnimation(inFade);	
    	kioskAppInfo.setVisibility(View.VISIBLE);
	}

    /**
     * Slides the edition screen in from the right; it is paired with hideEditionScreen.
     */
    final void showEditionScreen(){
    	inFromRight.setDuration(ANIMATION_DURATION);
    	kioskEditionInfo.startAnimation(inFromRight);	
    	kioskEditionInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the dialog through AndroidUtils; later calls show the same dialog
     * again if it was hidden, and a dialog already showing is left alone.
     */
    final void showProgressDialog(){		
		if(progressDialog == null){
			progressDialog = AndroidUtils.showLoadingDialog(this);
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	/**
	 * Opens EditionActivity for one edition and passes all four ids in a VelriNorApp along with
	 * its orientation, then fades between the screens.
	 */
	final void startMainApp(int appId, int editionId) {
				
		Intent intent = new Intent(this, EditionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("velrinor_app", new VelriNorApp(brandId, customerId, appId, editionId));		
		// The loader's editions must contain this id, or findEdition's result is dereferenced
		// while null.
		intent.putExtra("extra_is_portrait", KioskLoader.getInstance().getEditions().findEdition("" + editionId).isPortrait());
		startActivity(intent);
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}

	/**
	 * Example: with 3 pages, position 0 hides btnLess and shows btnMore, and position 2 shows
	 * btnLess and hides btnMore because 3 is not below 3. While the adapter is null, btnMore is
	 * left as it is.
	 */
	final void updateArrowBtnVisibility(int position){		
		
		boolean hasPrev = position > 0;
		
		btnLess.setVisibility(hasPrev ? View.VISIBLE : View.INVISIBLE);
				
		if (appPageAdapter != null) {			
			boolean hasNext = position + 1 < appPageAdapter.getCount();
			btnMore.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);					
		}			
				
	}

	/**
	 * Swaps the rows of the phone edition list and redraws it; it does nothing until editions have
	 * loaded once.
	 */
	private void updatePhoneEditions(List<Edition> rowItems){

		if (kioskPhoneEditionsAdapter != null) {
			kioskPhoneEditionsAdapter.setRowItems(rowItems);
			kioskPhoneEditionsAdapter.notifyDataSetChanged();
		}
	}

	//Listeners

	@Override
	public void appsFailed() {
		// Closes any progress dialog before showing the error, so the dialog does not stay up over
		// it.
		dismissProgressDialog();
		AndroidUtils.showGenericLoadingError(getApplicationContext());
	}

	@Override
	public void appsLoaded(Apps apps) {
		// The apps argument is not used; both list setups read the apps from the loader again.
		dismissProgressDialog();
		initializeLists(isPhoneKiosk);		
	}
	
	/**
	 * Slides the menu out to the left and sets it GONE at once, and moves the page back to the
	 * left to undo the shift kept by openMenu.
	 */
	public void closeMenu(final View kioskPage, final View kioskPhoneMenu) {
		
		outToLeft.setDuration(ANIMATION_DURATION);
		outToLeft.setInterpolator(new AccelerateDecelerateInterpolator());		
		kioskPhoneMenu.startAnimation(outToLeft);	
		kioskPhoneMenu.setVisibility(View.GONE);
		
		moveToLeft.setDuration(ANIMATION_DURATION); 
		moveToLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		kioskPage.startAnimation(moveToLeft);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read first because the orientation request and every later setup step depend on it.
		isPhoneKiosk = getIntent().getBooleanExtra(EXTRA_IS_PHONE_KIOSK, false);

		setRequestedOrientation(isPhoneKiosk ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		super.onCreate(savedInstanceState);

		// Started straight from StartupActivity or LoginActivity, no screen before has opened the
		// expansion file that the apps and editions are loaded from.
		if (LocalFile.EXPANSION_FILE == null) {
			// A failure is only printed; EXPANSION_FILE then stays null and the next creation
			// tries again.
			try {
				LocalFile.EXPANSION_FILE = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), AndroidUtils.getVersionCode(getApplicationContext()), 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// ScreenUtils works out the tablet factor from the screen and the 1024 by 768 values
		// passed here, and KioskScaleFactory sizes every tablet view from it.
		double tabletScale = ScreenUtils.getScalingFactor(getResources(), 1024.0F, 768.0F);
		scaleFactory = new KioskScaleFactory(tabletScale);

		// Display density, for example 2.0 on a 320 dpi screen, since Android uses 160 dpi as
		// density 1.0.
		double densityScale = getResources().getDisplayMetrics().density;
		scalePhoneFactory = new KioskPhoneScaleFactory(getApplicationContext(), densityScale);
		
		// Each customer app has its own fallback brand id, used only when the intent carries none.
		if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LGPreviewApp) {
			brandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 0);
		} else if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LGAppowrViewer) {
			brandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 2);
		} else {
			brandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 6);
		}

		// -1 is used when the intent carries no customer id.
		customerId = getIntent().getIntExtra(EXTRA_CUSTOMER_ID, -1);

		inFade = AnimationUtils.loadAnimation(this, R.anim.in_fade);
		outFade = AnimationUtils.loadAnimation(this, R.anim.out_fade);

		inFromRight = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
		outToRight = AnimationUtils.loadAnimation(this, R.anim.out_to_right);

		inFromLeft = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		outToLeft = AnimationUtils.loadAnimation(this, R.anim.out_to_left);

		moveToRight = AnimationUtils.loadAnimation(this, R.anim.phone_kiosk_move_to_right);
		moveToLeft = AnimationUtils.loadAnimation(this, R.anim.phone_kiosk_move_to_left);
					
		// The three typefaces are read from assets once here and reused by initFonts.
		tfAvenirBlack = Typeface.createFromAsset(getAssets(), "fonts/avenir_black.ttf");	
		tfAvenirBook = Typeface.createFromAsset(getAssets(), "fonts/avenir_book.ttf");	
		tfAvenirHeavy = Typeface.createFromAsset(getAssets(), "fonts/avenir_heavy.ttf");	

		if (!isPhoneKiosk) {
			initTabletKiosk();
		} else {
			initPhoneKiosk();
		}
	}
	
	/**
	 * Clearing the field means the next showProgressDialog builds a new dialog instead of reusing
	 * this one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismissProgressDialog();
		progressDialog = null;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// A tablet fetches when the loader holds no apps, or an empty list, or when this kiosk has not
		// shown them yet (the loader then answers with the apps it holds). The phone kiosk has
		// already fetched in initPhoneKiosk.
		boolean appsNeedResend = true;
		
		Apps apps = KioskLoader.getInstance().getApps();
		
		if (apps != null && !apps.isEmpty()) {
			appsNeedResend = false;
		}
		
		// When the loader holds apps and the adapter exists, nothing is fetched. A newly created
		// tablet activity always has a null adapter, so its first resume always fetches.
		if(!isPhoneKiosk && (appsNeedResend || appPageAdapter == null)){
			KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), this, brandId, customerId);
		}

	}

	/**
	 * Starts analytics activity reporting; onStop ends it, so the two must stay paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Called from a tablet app page. It opens that app's edition screen and forwards the brand,
	 * customer, customer-kiosk flag and app id.
	 */
	@Override
	public void openAppKiosk(App app) {
		
		Intent intent = new Intent(this, KioskEditionTabletActivity.class);
		intent.putExtra(KioskActivity.EXTRA_BRAND_ID, brandId);
		intent.putExtra(KioskActivity.EXTRA_CUSTOMER_ID, customerId);
		intent.putExtra(KioskActivity.EXTRA_IS_CUSTOMER_KIOSK, isCustomerKiosk());
		intent.putExtra(KioskEditionTabletActivity.EXTRA_APP_ID, app.getIdAsInt());
		startActivity(intent);		
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		
	}	
	
	/**
	 * Slides the menu in from the left and makes it visible at once. setFillAfter keeps the page
	 * in its shifted position after the animation ends, until closeMenu moves it back.
	 */
	public void openMenu(final View kioskPage, final View kioskPhoneMenu) {
	
		inFromLeft.setDuration(ANIMATION_DURATION);
		inFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());		
		kioskPhoneMenu.startAnimation(inFromLeft);	
		kioskPhoneMenu.setVisibility(View.VISIBLE);
		
		moveToRight.setDuration(ANIMATION_DURATION);
		moveToRight.setInterpolator(new AccelerateDecelerateInterpolator());
		moveToRight.setFillAfter(true);
		kioskPage.startAnimation(moveToRight);		
		
	}	

}
