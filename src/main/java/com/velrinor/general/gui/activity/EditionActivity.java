/*
 * Shows one edition as a swipeable set of pages, with a menu overlay, a page index strip, search
 * and bookmarks. onCreate reads the VelriNorApp from the intent, picks the orientation and the set
 * of allowed menu buttons, and wires every button. It then starts a loading chain: KioskLoader
 * calls back appsLoaded, which asks for the editions. editionsLoaded then initialises the
 * VelrinorAppLoader singleton, and once that reports appLoaderIsInitialized the pager, index list
 * and search views are built. State is shared through the static pager field, the static
 * TouchAction handler and runnable that time the menu's auto-hide, and the EditionIndices held by
 * VelrinorAppLoader, whose bookmarks are saved in onPause.
 */
package com.velrinor.general.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.velrinor.general.gui.dialog.BookmarkDialog;
import com.velrinor.general.gui.dialog.VelriNorDialog;
import com.velrinor.general.gui.dialog.RateDialog;
import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.gui.scroll.FixedSpeedScroller;
import com.velrinor.general.gui.scroll.OverscrollListView;
import com.velrinor.general.gui.scroll.OverscrollPageViewer;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.KioskLoader.AppsLoaderCallback;
import com.velrinor.general.model.KioskLoader.EditionsLoaderCallback;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.VelrinorAppLoader.AppLoaderCallback;
import com.velrinor.general.model.adapter.HorizontalListViewAdapter;
import com.velrinor.general.model.adapter.PageIndexAdapter;
import com.velrinor.general.model.adapter.PageViewerAdapter;
import com.velrinor.general.model.adapter.SearchAdapter;
import com.velrinor.general.model.async.LoadFontsTask;
import com.velrinor.general.model.async.RefreshPage;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.MenuButton;
import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.entities.json.EditionIndices;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.general.model.factory.TransitionFactory;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.ViewPagerChangeListener;
import com.velrinor.general.model.listener.ViewPagerTouchActionListener;
import com.velrinor.general.util.AnalyticsTracker;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.PageIndexUtil;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.ShareUtils;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class EditionActivity extends FragmentActivity implements
		OnItemClickListener, AppsLoaderCallback, EditionsLoaderCallback,
		AppLoaderCallback, EditionActivityCallback {

	/**
	 * Delay in milliseconds before the menu hides itself: 8000 ms is 8 s, posted by
	 * hideAutoMenuNowOrDelayed.
	 */
	public static final int HIDE_MENU_DELAY = 8000;
	/**
	 * Passed to setOffscreenPageLimit: with 1 the pager keeps one page alive on each side of the
	 * current one, so while page 5 shows, pages 4 and 6 stay built.
	 */
	public static final int PAGER_OFF_SCREEN_LIMIT = 1;

	/**
	 * Intent extra key of the serialized VelriNorApp; getVelriNorApp reads it again in several
	 * places, so the starting intent must carry it for the whole life of the activity.
	 */
	public static final String INTENT_EXTRA_VELRINOR_APP = "velrinor_app";
	/**
	 * Intent extra key for orientation; when it is absent it counts as false, which means sensor
	 * landscape.
	 */
	public static final String INTENT_EXTRA_IS_PORTRAIT = "extra_is_portrait";

	private TextView pageIndicator;
	/**
	 * Static, so other code reaches it as EditionActivity.pager; it stays null until initPager
	 * runs after loading, which is why several click handlers test it for null first.
	 */
	public static OverscrollPageViewer pager;
	/**
	 * Allowed menu buttons, decided once in onCreate and read by initUiMenuSettings,
	 * showMenuIcons, initPagerAndListViews and the index button.
	 */
	EnumSet<MenuButton> menuSettings;
	PageViewerAdapter pagerAdapter;
	private HorizontalListViewAdapter horizontalListView;

	/**
	 * Created once in initListView and reused; the bookmark buttons push fresh page rows into it
	 * so bookmark marks in the index update.
	 */
	PageIndexAdapter adapter;

	/**
	 * Page index panel; it slides in and out, and its visibility is what isPageIndexVisible and
	 * isMenuInvisible report.
	 */
	RelativeLayout container;
	RelativeLayout searchListContainer;
	ViewPagerChangeListener pageChangeListener;
	private SearchAdapter searchListAdapter;
	OverscrollListView searchListView;

	ImageButton btnSearch;
	Button btnClear;
	EditText boxSearch;
	private ImageButton btnLess;
	private ImageButton btnAction;
	ImageButton btnFacebook;
	ImageButton btnTwitter;
	ImageButton btnEmail;
	ImageButton btnBookmark;
	ImageButton btnBookmarkRemove;
	private ImageButton btnSoundOn;
	private ImageButton btnIndex;
	private ImageButton btnClose;
	private ImageButton btnReload;
	private Button btnResize;
	/**
	 * Held from appsLoaded until editionsLoaded hands it to initApp together with the editions.
	 */
	private Apps apps;

	private ImageButton btnAppowrBranding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();

		// True selects sensor portrait, otherwise sensor landscape, so the device may still turn
		// within the chosen orientation.
		setRequestedOrientation(getIntent().getBooleanExtra(
				INTENT_EXTRA_IS_PORTRAIT, false) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		setContentView(R.layout.activity_main);

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());

		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		container = (RelativeLayout) EditionActivity.this.findViewById(R.id.InnerRelativeLayout);
		searchListContainer = (RelativeLayout) findViewById(R.id.searchListContainer);

		// Buttons behaviour
		initUI();

		// The intent must carry the app extra; getVelriNorApp returns null without it and the
		// getAppID call below would then fail.
		final VelriNorApp app = getVelriNorApp(intent);

		// Check menu, it could be whole disabled
		boolean hasMenuEnabled = CustomFunctionsManager.hasMenuEnabled(app.getAppID());

		// Menu choice: menu disabled gives a set without the page index; enabled without
		// per-device menus gives CustomerAppConstants.MENU_SETTINGS; per-device menus give the
		// tablet set on tablets and enableAudioAndCloseMenuItems otherwise.
		// hasDifferentMenuByDevice checks the id of CustomerAppConstants.CUSTOMER_APP, not the
		// intent's app.
		if (!hasMenuEnabled) {
			menuSettings = MenuButton.disableWholeMenuWithoutPageIndex();
		} else {
			menuSettings = !hasDifferentMenuByDevice() ? CustomerAppConstants.MENU_SETTINGS :
				ScreenUtils.isTablet(this) ? MenuButton.enableNormalTabletMenu() :
						MenuButton.enableAudioAndCloseMenuItems();
		}
		
		// Must follow initUI and the menuSettings choice, since it sets visibility on the buttons
		// found there. It also hides the menu at once when AUTO_SHOWS_MENU is absent, or after 8 s
		// when it is present.
		initUiMenuSettings();

		// Starts the loading chain: apps, then appsLoaded, then editions, then editionsLoaded and
		// initApp; each failure callback only shows a generic error.
		KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), this, app.getBrandID(), app.getCustomerID());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands DiskCacheUtil the exit key on destroy; onPause passes the sleep key instead.
		DiskCacheUtil.deleteCacheFromExpiredFeed(getApplicationContext(), "is_expire_on_exit");
	}

	/**
	 * Looks up the index entry at the pager's current position, builds a sharing title from the
	 * edition and that entry, and hands the pager, title and provider name ("facebook", "twitter"
	 * or "mail" from the share buttons) to ShareUtils. Nothing is shared when no entry exists at
	 * that position.
	 */
	final void shareOnProvider(final String provider) {

		// The share buttons show before the edition has loaded, when there is no page to share.
		if (pager == null) {
			return;
		}

		Edition edition = VelrinorAppLoader.getInstance().getEdition();

		EditionIndices editionIndices = VelrinorAppLoader.getInstance().getEditionIndices();
		EditionIndex editionIndex = 
			editionIndices.getPage(getCurrentPageIndex());

		if(editionIndex != null) {	
			String title = ShareUtils.getSharingTitle(edition, editionIndex);
			ShareUtils.shareOnProvider(EditionActivity.this, pager, title, provider);
		}
	}

	/**
	 * A fresh 500 ms slide-out for the index panel on each call, used by onItemClick and by the
	 * pager's touch listener.
	 */
	private static Animation createOutToBottomIndexAnimation() {
		Animation slideOutToBottom = TransitionFactory.outToBottomIndex();
		slideOutToBottom.setDuration(500);
		return slideOutToBottom;
	}

	/**
	 * Asks the pager adapter's instantiateItem for the fragment at a zero-based position; pager
	 * must already be set.
	 */
	final PageFragment getPageFragment(final int page) {
		return (PageFragment) pager.getAdapter().instantiateItem(pager, page); 
	}
	
	/**
	 * Maps a zero-based pager position to its EditionIndex; hasBookmark and both bookmark buttons
	 * go through it.
	 */
	final EditionIndex getCurrentPage(final int currentItem) {

		return VelrinorAppLoader.getInstance().getEditionIndices()
				.getPage(currentItem);
	}

	/**
	 * Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller using
	 * an accelerate-decelerate curve, which changes how page changes scroll. If the field can't be
	 * found or set, the stack trace is printed and the pager keeps its own scroller.
	 */
	private void initInterpolator() {
		Interpolator interpolator = new AccelerateDecelerateInterpolator();

		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Scroller scroller = new FixedSpeedScroller(
					this, interpolator);
			scrollerField.set(pager, scroller);
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Toggles the action sub-buttons. If any of the four is visible, all of them hide,
	 * remove-bookmark included; otherwise the three share buttons show, plus exactly one of add or
	 * remove bookmark, chosen by whether the current page is bookmarked (add when pager is null).
	 */
	public void setVisibilityMenuActionIcons() {
		if (btnFacebook.getVisibility() == View.VISIBLE
				|| btnTwitter.getVisibility() == View.VISIBLE
				|| btnEmail.getVisibility() == View.VISIBLE
				|| btnBookmark.getVisibility() == View.VISIBLE) {
			btnFacebook.setVisibility(View.GONE);
			btnTwitter.setVisibility(View.GONE);
			btnEmail.setVisibility(View.GONE);
			btnBookmark.setVisibility(View.GONE);
			btnBookmarkRemove.setVisibility(View.GONE);
		} else {
			btnFacebook.setVisibility(View.VISIBLE);
			btnTwitter.setVisibility(View.VISIBLE);
			btnEmail.setVisibility(View.VISIBLE);

			if (pager != null && hasBookmark(pager.getCurrentItem())) {
				btnBookmarkRemove.setVisibility(View.VISIBLE);
				btnBookmark.setVisibility(View.GONE);
			} else {
				btnBookmark.setVisibility(View.VISIBLE);
				btnBookmarkRemove.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only after VelrinorAppLoader holds the EditionIndices. changeStartPagePosition and the
	 * custom menu fragment loading both act on the indices before the adapter is built from them.
	 */
	private void initPager() {
		// Pager
		EditionIndices editionIndices = 
				VelrinorAppLoader.getInstance().getEditionIndices();

		EditionIndices.changeStartPagePosition(editionIndices);

		//Custom menu options
		if (EditionIndices.hasPagesWithCustomMenuPageFragment(editionIndices)) {
			VelrinorAppLoader.getInstance().loadCustomMenuPageFragment(getApplicationContext(), editionIndices);
		}

		pagerAdapter = new PageViewerAdapter(getSupportFragmentManager(), editionIndices);
		pager = (OverscrollPageViewer) findViewById(R.id.viewpager);

		pager.setPagingEnabled(hasSwipingEnabled());
		pager.setAdapter(pagerAdapter);
		pager.setOffscreenPageLimit(PAGER_OFF_SCREEN_LIMIT);

		pageChangeListener = new ViewPagerChangeListener(pager, pagerAdapter, pageIndicator);
		pager.setOnPageChangeListener(pageChangeListener);
		// Posted so that after layout the first page gets the same onPageSelected handling as
		// later pages; setting a listener does not fire it for the page already shown.
		pager.post(new Runnable() {
			@Override
			public void run() {
				pageChangeListener.onPageSelected(pager.getCurrentItem());
			}
		});

		// The touch listener gets this activity as its EditionActivityCallback, through which it
		// drives the menu, index panel and page jumps.
		pager.setOnTouchListener(new ViewPagerTouchActionListener(getApplicationContext(), createOutToBottomIndexAnimation(), this));
	}

	private void initListView() {
		// Reuse Adapter
		if(adapter == null) {
			// Built from the pages list as it is at first call; later bookmark changes replace its
			// rows instead of making a new adapter.
			adapter = new PageIndexAdapter(this, VelrinorAppLoader.getInstance().getEditionIndices().getPages());
		}

		horizontalListView = (HorizontalListViewAdapter) findViewById(R.id.list);

		// assign the adapter
		horizontalListView.setAdapter(adapter);			
		horizontalListView.setOnItemClickListener(this);
	}

	/**
	 * Order matters: the pager must exist before initInterpolator sets its scroller. The index
	 * list is built only when HAS_PAGE_INDEX is allowed, and the search adapter starts with an
	 * empty result list.
	 */
	private void initPagerAndListViews() {
		initPager();

		initInterpolator();

		if(menuSettings.contains(MenuButton.HAS_PAGE_INDEX))
			initListView();

		btnIndex = initBtnIndex();

		initTxtSearchBox();

		searchListView = initSearchListView();
		searchListAdapter = new SearchAdapter(this, new ArrayList<EditionIndex> ());
		searchListView.setAdapter(searchListAdapter);
	}

	/**
	 * A tapped result carries a 1-based page number while pager positions are 0-based, so page 7
	 * opens item 6. The tap then closes search and menu and cancels any pending auto-hide.
	 */
	private OverscrollListView initSearchListView() {

		OverscrollListView listView = 
				(OverscrollListView) findViewById(R.id.searchViewer);

		listView.setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view, int position,
							long id) {

						SearchAdapter searchAdapter = (SearchAdapter) parent.getAdapter();

						EditionIndex editionIndex = searchAdapter.getItem(position);

				        int page = editionIndex.getPageNumber() - 1;
			            pager.setCurrentItem(page);

			    		hideSearchViews();
			    		hideMenuIcons();
			    		TouchAction.handlerMenu.removeCallbacks(TouchAction.threadMenu);
					}
				});

		return listView;
	}

	/**
	 * Each edit shows the result list, then decides: text under 2 characters hides it ("a" hides,
	 * "ab" searches), and a search with no matches hides it too. It reads boxSearch, which is the
	 * same txtSearchBox view that initBoxSearch finds.
	 */
	private void initTxtSearchBox() {
		final EditText txtSearch = (EditText) findViewById(R.id.txtSearchBox);

		txtSearch.addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						searchListView.setVisibility(View.VISIBLE);
						searchListContainer.setVisibility(View.VISIBLE);

						String text = 
								(boxSearch.getText() != null) ? 
										boxSearch.getText().toString() : "";

								boolean isTextBoxWithNotEnoughChars = 
										StringHelper.isEmpty(text) || text.length() < 2;

								if(isTextBoxWithNotEnoughChars) {

									hideSearchList();
								}
								else {
									List<EditionIndex> pages = AndroidUtils.searchPages(text);

									if (!pages.isEmpty()) {
										updateSearchListView(pages);
									} else {
										hideSearchList();
									}
								}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Nothing to do
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Nothing to do
					}
				}
				);
	}

	/**
	 * Swaps in the found pages and notifies the adapter so the list redraws them.
	 */
	final void updateSearchListView(List<EditionIndex> pages) {

		searchListAdapter.setFoundPages(pages);
		searchListAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides both the result list and its surrounding container.
	 */
	final void hideSearchList() {
		searchListView.setVisibility(View.GONE);
		searchListContainer.setVisibility(View.GONE);
	}

	/**
	 * Runs in onCreate before menuSettings exists, so it only finds the views and attaches
	 * handlers; initUiMenuSettings sets their visibility afterwards.
	 */
	private void initUI() {
		btnAppowrBranding = initBtnAppowrBranding();
		btnSearch = initBtnSearch();
		btnClear = initBtnClear();
		boxSearch = initBoxSearch();
		btnLess = initBtnLess();
		btnAction = initBtnAction();
		btnFacebook = initBtnFacebook();
		btnTwitter = initBtnTwitter();
		btnEmail = initBtnEmail();
		btnBookmark = initBtnBookmark();
		btnBookmarkRemove = initBtnBookmarkRemove();
		initSound();
		btnClose = initBtnClose();
		btnReload = initBtnReload();
		btnResize = initBtnResize();
		btnIndex = initBtnIndex();
	}

	/**
	 * Each button is hidden when its MenuButton is absent and shown when present. The branding,
	 * action and sound helpers only ever hide, leaving visible buttons as they are.
	 */
	private void initUiMenuSettings() {
		disableView(btnSearch, !menuSettings.contains(MenuButton.SEARCH_BTN));
		disableView(btnLess, !menuSettings.contains(MenuButton.GO_TO_START_BTN));
		disableView(btnIndex, !menuSettings.contains(MenuButton.INDEX_BTN));
		disableView(btnClose, !menuSettings.contains(MenuButton.CLOSE_BTN));
		disableView(btnReload, !menuSettings.contains(MenuButton.RELOAD_BTN));
		disableView(btnResize, !menuSettings.contains(MenuButton.RESIZE_BTN));
		disableView(pageIndicator, !menuSettings.contains(MenuButton.HAS_PAGE_INDICATOR));
		disableAppowrBrandingButton(!isAppowrApp());
		disableActionButtons(!menuSettings.contains(MenuButton.ACTIONS_BTN));
		disableSoundButtons(!menuSettings.contains(MenuButton.SOUND_BTN));
		hideAutoMenuNowOrDelayed(!menuSettings.contains(MenuButton.AUTO_SHOWS_MENU));
	}

	/**
	 * Closes search and the menu, cancels the pending auto-hide and, once the edition has loaded,
	 * asks the current page's fragment for its branding views.
	 */
	private ImageButton initBtnAppowrBranding() {
		ImageButton btn = (ImageButton) findViewById(R.id.btnAppowrBranding);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSearchViews();
				hideMenuIcons();
				TouchAction.handlerMenu.removeCallbacks(TouchAction.threadMenu);

				if(pager != null) {
					PageFragment pageFragment = getPageFragment(pager.getCurrentItem());
					pageFragment.getAppowrBrandingViewList();
				}
			}
		});
		
		return btn;
	}

	/**
	 * Hides the results and empties the box; emptying it fires the text watcher, which hides the
	 * list again because the text is under 2 characters.
	 */
	private Button initBtnClear() {
		Button btn = (Button)findViewById(R.id.clearable_button_clear);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchList();
				boxSearch.setText("");
			}
		});
		return btn;
	}

	/**
	 * Acts only when the search box is hidden: it hides the share and bookmark buttons and shows
	 * the box. Focus, keyboard and clear button are posted so they run after the box has become
	 * visible, and text left from before brings the result list back.
	 */
	private ImageButton initBtnSearch() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnSearch);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (boxSearch.getVisibility() != View.VISIBLE) {
					btnFacebook.setVisibility(View.GONE);
					btnTwitter.setVisibility(View.GONE);
					btnEmail.setVisibility(View.GONE);
					btnBookmark.setVisibility(View.GONE);
					boxSearch.setVisibility(View.VISIBLE);

					boxSearch.post(new Runnable() {
						public void run() {
							boxSearch.requestFocusFromTouch();
							InputMethodManager inputManager = (InputMethodManager) getBaseContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(boxSearch, 0);
							btnClear.setVisibility(View.VISIBLE);

							if (!boxSearch.getText().toString().equals("")) {
								searchListView.setVisibility(View.VISIBLE);
								searchListContainer.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		});

		return btn;
	}

	private EditText initBoxSearch() {
		final EditText box = (EditText) findViewById(R.id.txtSearchBox);
		box.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the keyboard's Done action is consumed; any other action returns false so
				// the system handles it.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideSearchViews();
					btnSearch.setVisibility(View.VISIBLE);

					// After Done, the menu hides HIDE_MENU_DELAY ms (8000, that is 8 s) later,
					// through the same shared handler as the auto-shown menu, so the taps that
					// remove it there cancel it.
					hideAutoMenuNowOrDelayed(false);

					handled = true;
				}

				return handled;
			}
		});

		return box;
	}

	/**
	 * Closes the keyboard, the box, the result list and the clear button. The list is null until
	 * the edition has loaded, and this runs from buttons that work before then, hence the check.
	 */
	public void hideSearchViews() {

		InputMethodManager inputManager = 
				(InputMethodManager) EditionActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(boxSearch.getApplicationWindowToken(), 0);
		boxSearch.setVisibility(View.GONE);

		if(searchListView != null) 
			searchListView.setVisibility(View.GONE);

		if(btnClear != null) 
			btnClear.setVisibility(View.GONE);
	}

	/**
	 * Closes search and the menu, cancels the pending auto-hide and returns to the first page.
	 */
	private ImageButton initBtnLess() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnLess);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchViews();
				hideMenuIcons();
				TouchAction.handlerMenu.removeCallbacks(TouchAction.threadMenu);

				// Before loading, the position counts as 0, so nothing moves.
				int current = pager != null ? pager.getCurrentItem() : 0;

				if (current != 0) {
					pager.setCurrentItem(0);
				}
			}
		});

		return btn;
	}

	/**
	 * Finds the sound button and sets its icon from the current music volume.
	 */
	private void initSound() {
		btnSoundOn = initBtnSoundOn();
		updateBtnSound();
	}

	private ImageButton initBtnSoundOn() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnSoundOn);
		
		btn.setTag(true);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				hideSearchViews();
				
				// The state comes from the real music stream volume, so a volume of zero set
				// outside the app also counts as off.
				boolean enableVolume = !isSoundOn();

				switchVolume(enableVolume);
				
		        updateBtnSound();
			}
		});

		return btn;
	}

	/**
	 * Sound counts as on whenever the music stream volume is above zero.
	 */
	final boolean isSoundOn() {
		
		AudioManager audio = 
				(AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC) != 0;
	}
	
	/**
	 * Sets the music stream to its maximum or to 0; flag 0 means the system shows no volume UI.
	 */
	final void switchVolume(final boolean enableVolume) {
		
		AudioManager audio = 
			(AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int streamMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, enableVolume ? streamMaxVolume : 0, 0);
	}	
	
	/**
	 * The icon shows the action a tap will take: while sound is on it shows button_sound_off.
	 */
	final void updateBtnSound() {
		
		Drawable background = isSoundOn() ?
				getResources().getDrawable(R.drawable.button_sound_off) :
				getResources().getDrawable(R.drawable.button_sound_on);
		
		 AndroidUtils.setBackgroundDrawable(btnSoundOn, background);
	}
	

	/**
	 * Closes search, then toggles the share and bookmark sub-buttons.
	 */
	private ImageButton initBtnAction() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnAction);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				hideSearchViews();
				setVisibilityMenuActionIcons();
			}
		});

		return btn;
	}

	/**
	 * Hides the menu before sharing; the same pattern is used for Twitter and mail below.
	 */
	private ImageButton initBtnFacebook() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnFb);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideMenuIcons();
				shareOnProvider("facebook");
			}
		});

		return btn;
	}

	private ImageButton initBtnTwitter() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnTwitter);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideMenuIcons();
				shareOnProvider("twitter");
			}
		});
		return btn;
	}

	private ImageButton initBtnEmail() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnEmail);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideMenuIcons();
				shareOnProvider("mail");
			}
		});
		return btn;
	}

	
	/**
	 * Toggles the bookmark on the current page's page number, swaps which bookmark button shows,
	 * and shows a confirmation dialog. It then refreshes the index rows so their marks update, and
	 * tags the tapped view under bookmark_tag with the new state.
	 */
	private ImageButton initBtnBookmark() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnBookmark);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// The button shows before the edition has loaded, when there is no page to mark.
				if (pager == null) {
					return;
				}

				EditionIndices editionIndices = VelrinorAppLoader.getInstance()
						.getEditionIndices();
				
				final boolean hasBookmark =	hasBookmark(pager.getCurrentItem());

				EditionIndex currentEditionIndex = 
						getCurrentPage(EditionActivity.pager.getCurrentItem());

				if (!hasBookmark) {
					editionIndices.addBookmark(currentEditionIndex.getPageNumber());
					btnBookmarkRemove.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
				} else {					
					editionIndices.removeBookmark(currentEditionIndex.getPageNumber());
					btn.setVisibility(View.VISIBLE);
					btnBookmarkRemove.setVisibility(View.GONE);
				}

				BookmarkDialog bookmarkDialog = new BookmarkDialog(EditionActivity.this);
				bookmarkDialog.show();
			
				//Propagate changes from editionIndices to listview adapter
				if (adapter != null) {
					adapter.setRowItems(VelrinorAppLoader.getInstance().getEditionIndices().getPages());
					adapter.notifyDataSetChanged();
				}
				
				if(view!=null) {
					view.setTag(R.string.bookmark_tag, !hasBookmark);
				}
			}

		});

		return btn;
	}

	
	/**
	 * Mirrors the add button: the same toggle on the current page, with the roles of the two
	 * buttons swapped.
	 */
	private ImageButton initBtnBookmarkRemove() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnBookmarkRemove);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				EditionIndices editionIndices = VelrinorAppLoader.getInstance()
						.getEditionIndices();
				
				final boolean hasBookmark = hasBookmark(pager.getCurrentItem());

				EditionIndex currentEditionIndex = 
						getCurrentPage(EditionActivity.pager.getCurrentItem());

				if (!hasBookmark) {
					editionIndices.addBookmark(currentEditionIndex.getPageNumber());					
					btn.setVisibility(View.VISIBLE);
					btnBookmark.setVisibility(View.GONE);
				} else {					
					editionIndices.removeBookmark(currentEditionIndex.getPageNumber());
					btnBookmark.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
				}

				BookmarkDialog bookmarkDialog = new BookmarkDialog(EditionActivity.this);
				bookmarkDialog.show();
			
				//Propagate changes from editionIndices to listview adapter
				if (adapter != null) {
					adapter.setRowItems(VelrinorAppLoader.getInstance().getEditionIndices().getPages());
					adapter.notifyDataSetChanged();
				}
				
				if(view!=null) {
					view.setTag(R.string.bookmark_tag, !hasBookmark);
				}
			}

		});

		return btn;
	}
	
	/**
	 * Finishes the activity with a fade, the same exit as goBackToKiosk.
	 */
	private ImageButton initBtnClose() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnClose);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditionActivity.this.finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
		});

		return btn;
	}

	/**
	 * Closes search, then runs RefreshPage in the background with this activity as both context
	 * and callback.
	 */
	private ImageButton initBtnReload() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnReload);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchViews();

				// The progress dialog needs the activity's window; Android refuses a dialog
				// of the application context.
				RefreshPage refresher = new RefreshPage(
						EditionActivity.this, EditionActivity.this);
				refresher.execute();
			}
		});
		return btn;
	}

	/**
	 * Closes search, clears the button's label and notifies the pager adapter so the pages
	 * rebuild.
	 */
	private Button initBtnResize() {
		final Button btn = (Button) findViewById(R.id.btnResize);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchViews();
				btn.setText("");
				if (pagerAdapter != null)
					pagerAdapter.notifyDataSetChanged();
			}
		});

		return btn;
	}

	/**
	 * Runs the index centring animation, closes search and the menu, and cancels the auto-hide.
	 * When the page index is allowed, it shows the panel with a 250 ms slide-in whose fillAfter
	 * keeps the panel at its end position.
	 */
	private ImageButton initBtnIndex() {
		final ImageButton btn = (ImageButton) findViewById(R.id.btnIndex);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PageIndexUtil.pageIndexCenterPositionAnimate(getApplicationContext(),
						EditionActivity.this);

				hideSearchViews();
				hideMenuIcons();
				TouchAction.handlerMenu.removeCallbacks(TouchAction.threadMenu);

				if(menuSettings.contains(MenuButton.HAS_PAGE_INDEX)) {
					container.setVisibility(View.VISIBLE);
					Animation slideInFromBottom = 
							AnimationUtils.loadAnimation(EditionActivity.this, R.anim.in_from_bottom);
					slideInFromBottom.setDuration(250);
					slideInFromBottom.setInterpolator(new AccelerateDecelerateInterpolator());
					slideInFromBottom.setFillAfter(true);
					container.startAnimation(slideInFromBottom);
				}

			}
		});
		return btn;
	}

	/**
	 * A tap in the index strip slides the panel out, hides it and jumps to that position; list
	 * positions and pager positions share the same 0-based order.
	 */
	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {

		Animation animationSlideDown = createOutToBottomIndexAnimation();
		container.startAnimation(animationSlideDown);
		container.setVisibility(View.GONE);
		jumpToPage(position);
	}

	/**
	 * Loading errors are shown through the application context; the activity stays open.
	 */
	@Override
	public void appsFailed() {

		AndroidUtils.showGenericLoadingError(getApplicationContext());
	}

	/**
	 * Keeps the apps, then asks for editions with the same brand, customer and app ids from the
	 * intent.
	 */
	@Override
	public void appsLoaded(Apps apps) {

		this.apps = apps;

		final VelriNorApp app = getVelriNorApp(getIntent());

		KioskLoader.getInstance().getEditionsFromServer(
				getApplicationContext(), this, app.getBrandID(),
				app.getCustomerID(), app.getAppID());
	}

	@Override
	public void editionsFailed() {

		AndroidUtils.showGenericLoadingError(getApplicationContext());
	}

	@Override
	public void editionsLoaded(Editions editions) {

		Intent intent = getIntent();
		initApp(intent, apps, editions);
	}

	/**
	 * Skips everything when the intent has no app. Otherwise it initialises the loader with this
	 * activity as both callbacks, starts font loading, and sends an open-edition event to Google
	 * Analytics and Flurry. The edition id must parse as a long, or parseLong throws
	 * NumberFormatException.
	 */
	private void initApp(final Intent intent, Apps apps, Editions editions) {
		VelriNorApp app = getVelriNorApp(intent);

		if (app != null) {
			VelrinorAppLoader.getInstance().init(app, apps, editions, this, this);

			final App customerApp =
					VelrinorAppLoader.getInstance().getApp();
			final Edition edition =
					VelrinorAppLoader.getInstance().getEdition();
				
				new LoadFontsTask(getApplicationContext(), 
					customerApp.getFontFileUrls()).execute();
				
				((AnalyticsTracker) getApplication()).sendGAEvent(
						this, 
						customerApp.getAnalyticsGoogleGaiTrackingCode(), 
						R.string.ga_lg_event_category_open_an_edition, 
						R.string.ga_lg_event_name_open_an_edition,
						edition.getTitle(), 
						Long.parseLong(edition.getId()));

				((AnalyticsTracker) getApplication()).sendFlurryEventWithParams(
						R.string.ga_lg_event_category_open_an_edition,
						R.string.ga_lg_event_name_open_an_edition,
						edition.getTitle(),
						Long.parseLong(edition.getId()));
		}
	}

	/**
	 * Returns null when the intent has no app extra.
	 */
	private VelriNorApp getVelriNorApp(Intent intent) {

		return (VelriNorApp) intent
				.getSerializableExtra(INTENT_EXTRA_VELRINOR_APP);
	}

	@Override
	public void appLoaderFailed() {

		AndroidUtils.showGenericLoadingError(getApplicationContext());
	}

	/**
	 * The loader's data is ready here, so the views that depend on it can be built.
	 */
	@Override
	public void appLoaderIsInitialized() {

		initPagerAndListViews();
	}

	@Override
	public void goBackToKiosk() {

		this.finish();
		overridePendingTransition(R.anim.activity_fade_in, 
				R.anim.activity_fade_out);
	}

	/**
	 * true hides the view with GONE; false makes it VISIBLE.
	 */
	public void disableView(View view, boolean isGone) {
		view.setVisibility(isGone ? View.GONE : View.VISIBLE);
	}

	/**
	 * Hides only; the argument is returned as it came in, as the two helpers below also do.
	 */
	public boolean disableAppowrBrandingButton(boolean isGone) {

		if(isGone) {
			btnAppowrBranding.setVisibility(View.GONE);
		}

		return isGone;
	}


	public boolean disableSoundButtons(boolean isGone) {
		if (isGone) {
			btnSoundOn.setVisibility(View.GONE);
		}

		return isGone;
	}

	public boolean disableActionButtons(boolean isGone) {

		if (isGone) {
			btnAction.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.GONE);
			btnTwitter.setVisibility(View.GONE);
			btnEmail.setVisibility(View.GONE);
			btnBookmark.setVisibility(View.GONE);
		}

		return isGone;
	}
	
	/**
	 * Both swipe flags are looked up by the intent app's id.
	 */
	private boolean hasSwipingEnabled() {
		return CustomFunctionsManager.hasSwipingEnabled(
				getVelriNorApp(getIntent()).getAppID());
	}

	private boolean hasSwipingAnimationEnabled() {

		return CustomFunctionsManager.hasSwipingAnimationEnabled(
				getVelriNorApp(getIntent()).getAppID());
	}

	private boolean hasDifferentMenuByDevice() {
		return CustomFunctionsManager.hasDifferentMenuByDevice(
				CustomerAppConstants.CUSTOMER_APP.getAppId());
	}

	/**
	 * With hideNow the menu hides at once. Otherwise a runnable is stored in the static
	 * TouchAction.threadMenu and posted on TouchAction.handlerMenu for 8000 ms; storing it lets
	 * other handlers cancel it with removeCallbacks. The handler calls run on its own looper, so
	 * no thread is started. Always returns true.
	 */
	public boolean hideAutoMenuNowOrDelayed(boolean hideNow) {

		if (hideNow) {
			hideMenuIcons();
		} else {
			// Set handler with delayed to hide menus
			TouchAction.threadMenu = new Thread(new Runnable() {
				public void run() {
					hideMenuIcons();
				}
			});
			TouchAction.handlerMenu.postDelayed(TouchAction.threadMenu, HIDE_MENU_DELAY);
		}

		return true;
	}

	@Override
	public void onBackPressed() {

		// Back first returns to the last visited page; the default back behaviour runs only when
		// there is no page history.
		if(!jumpBackToPageInHistory()) {
			super.onBackPressed();
		}
	}

	@Override
	public void scrollToPosition(int position) {

		// Null until the edition loads, and it stays null when HAS_PAGE_INDEX is not allowed.
		if(horizontalListView!=null) {
			horizontalListView.scrollTo(position);
		}
	}

	@Override
	public boolean isBoxSearchVisible() {
		return boxSearch != null && boxSearch.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isBtnIndexVisible() {
		return btnIndex != null && btnIndex.getVisibility() == View.VISIBLE;
	}

	/**
	 * Like hideSearchViews, but it also brings the search button back.
	 */
	@Override
	public void hideSearchBoxViews() {
		InputMethodManager inputManager = (InputMethodManager) EditionActivity.this
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(boxSearch.getApplicationWindowToken(), 0);
		boxSearch.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		btnClear.setVisibility(View.GONE);
		btnSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void animateContainer(Animation pageIndexWidgetAnimation) {
		container.startAnimation(pageIndexWidgetAnimation);
	}

	@Override
	public void showContainer(boolean isVisible) {
		if(container != null) {
			container.setVisibility(isVisible ? 
					View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void makeLayerAnimations() {
		// Replays the current page's transition through the page change listener once the pager
		// exists.
		if(pager != null) {
			pageChangeListener.transitionInPage(pager.getCurrentItem());
		}
	}

	@Override
	public void showVelriNorDialog(
			String title, String headline, String explanation) {

		new VelriNorDialog(EditionActivity.this, title, headline, explanation).show();
	}

	/**
	 * Maps a pager position to its entry and checks the bookmark by that entry's 1-based page
	 * number.
	 */
	final boolean hasBookmark(final int currentItem) {
		
		EditionIndices editionIndices = 
				VelrinorAppLoader.getInstance().getEditionIndices();

		EditionIndex currentEditionIndex = getCurrentPage(currentItem);
		
		return editionIndices.isBookmark(currentEditionIndex.getPageNumber());
	}

	@Override
	public void updatePages() {
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows only the buttons allowed in menuSettings; the share and bookmark sub-buttons stay as
	 * they are.
	 */
	@Override
	public void showMenuIcons() {

		if(isAppowrApp()) {
			btnAppowrBranding.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.SEARCH_BTN)) {
			btnSearch.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.GO_TO_START_BTN)) {
			btnLess.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.INDEX_BTN)) {
			btnIndex.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.ACTIONS_BTN)) {
			btnAction.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.SOUND_BTN)) {
			btnSoundOn.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.CLOSE_BTN)) {
			btnClose.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.RELOAD_BTN)) {
			btnReload.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.RESIZE_BTN)) {
			btnResize.setVisibility(View.VISIBLE);
		}

		if(menuSettings.contains(MenuButton.HAS_PAGE_INDICATOR)) {
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideMenuIcons() {
		// Does nothing unless the search box is GONE, so the menu stays up while the user
		// searches. The sub-buttons are hidden only when the Facebook button shows.
		if (boxSearch.getVisibility() == View.GONE) {

			btnAppowrBranding.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
			btnLess.setVisibility(View.GONE);
			btnIndex.setVisibility(View.GONE);
			btnAction.setVisibility(View.GONE);
			btnSoundOn.setVisibility(View.GONE);

			if (btnFacebook.getVisibility() == View.VISIBLE) {

				btnFacebook.setVisibility(View.GONE);
				btnTwitter.setVisibility(View.GONE);
				btnEmail.setVisibility(View.GONE);
				btnBookmark.setVisibility(View.GONE);
				btnBookmarkRemove.setVisibility(View.GONE);
			}

			btnClose.setVisibility(View.GONE);
			btnReload.setVisibility(View.GONE);
			btnResize.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isPageIndexVisible() {
		return container != null 
				&& container.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isMenuInvisible() {
		// The menu counts as hidden only when the index panel and the search, index, action and
		// sound buttons are all not visible.
		return container.getVisibility() != View.VISIBLE
				&& btnSearch.getVisibility() != View.VISIBLE
				&& btnIndex.getVisibility() != View.VISIBLE
				&& btnAction.getVisibility() != View.VISIBLE
				&& btnSoundOn.getVisibility() != View.VISIBLE;
	}

	private boolean isAppowrApp() {
		return getVelriNorApp(getIntent()).isAppowr();
	}

	/**
	 * pager must already be set, which holds only after loading.
	 */
	@Override
	public int getCurrentPageIndex() {

		return pager.getCurrentItem();
	}

	@Override
	public boolean jumpBackToPageInHistory() {

		boolean jumpedToLastVisitedPage = false;

		if(pageChangeListener != null) {
			int lastPage = pageChangeListener.getLastVisitedPagePosition();

			// A negative position means there is no page history to go back to.
			if(lastPage >= 0) {
				jumpToPage(lastPage);
				jumpedToLastVisitedPage = true;
			}
		}

		return jumpedToLastVisitedPage;
	}

	@Override
	public void jumpToPage(int page) {
		
		// Out-of-range pages are ignored: with 10 pages, -1 or 10 does nothing. A neighbour page
		// (3 to 4) scrolls with animation when swiping animation is enabled, while a farther jump
		// (3 to 7) switches without animation.
		if(page >= 0 && page < pagerAdapter.getCount()) {		
			if(Math.abs(page - pager.getCurrentItem()) == 1) {		
				pager.setCurrentItem(page, hasSwipingAnimationEnabled());		
			}
			else {			
				pager.setCurrentItem(page, false);
			}
		}
	}

	@Override
	public void jumpToPageRelativeToCurrentPosition(int step) {

		// At page 0 a step of -1 gives -1, which jumpToPage ignores.
		jumpToPage(pager.getCurrentItem() + step);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Two seconds after each start, it records the start with RateDialog and shows the rating
		// dialog if needed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				RateDialog.onStart(EditionActivity.this);
				RateDialog.showRateDialogIfNeeded(EditionActivity.this);
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();


		EditionIndices editionIndices = 
				VelrinorAppLoader.getInstance().getEditionIndices();

		// Bookmarks exist only once the edition has loaded, so nothing is saved before then.
		if(editionIndices != null) {
			editionIndices.saveBookmarks(getApplicationContext());
		}

		DiskCacheUtil.deleteCacheFromExpiredFeed(getApplicationContext(), "is_expire_on_sleep");

		// Sets the static PAID_EDITIONS_ID of KioskEditionTabletActivity to 0 every time this
		// screen pauses.
		KioskEditionTabletActivity.PAID_EDITIONS_ID = 0;
	}
}
