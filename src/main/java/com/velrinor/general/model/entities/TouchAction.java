/*
 * Turns one page layer's configured touch and release actions into behaviour by building an
 * OnTouchListener around a GestureDetectorCompat. createTouchListener must run first, and
 * getTouchListener hands the result to the caller. A single tap runs the code in touchAction,
 * which can navigate pages, open URLs or apps, run layer transitions, share, start a script, mute
 * music or toggle the menu and page index. A scroll drags the layer by its margins when dragging
 * is allowed, and the ACTION_UP that ends a scroll runs the release action. The static handlers,
 * the menu runnable, the audio manager and the index animations are shared by every instance and
 * are rewritten by each createTouchListener call.
 */
package com.velrinor.general.model.entities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.dialog.VelriNorDialog;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.async.CreateShareGroupTask;
import com.velrinor.general.model.async.CreateShareGroupTask.CreateShareGroupCallback;
import com.velrinor.general.model.async.LGScriptTask;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.PageLayer;
import com.velrinor.general.model.factory.TransitionFactory;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.PageFragmentCallback;
import com.velrinor.general.util.AnalyticsTracker;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.PageIndexUtil;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.ShareUtils;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.WebViewCreator;
import com.velrinor.hp1112.R;

import java.util.List;

public class TouchAction {
	
	/**
	 * Holds the latest auto-hide runnable posted to handlerMenu, kept so OPEN_URL_INLINE can
	 * cancel it with removeCallbacks; each new post replaces the reference.
	 */
	public static Thread threadMenu;
	/**
	 * Created at class load with the looper of the loading thread, so the runnables posted to it
	 * run on that thread.
	 */
	public static Handler handlerMenu = new Handler();
	
	public static Thread threadPageIndex;
	public static Handler handlerPageIndex = new Handler();
	
	/**
	 * Stream volume read in createTouchListener; nothing shown here reads it again.
	 */
	private static int levelSound;
	private static Animation inFromBottomIndex;
	static Animation outToBottomIndex;
	static AudioManager audioManager;
	
	/**
	 * Set in createTouchListener from MENU_SETTINGS; only when true does the two-finger tap in the
	 * bottom strip open the page index.
	 */
	boolean hasPageIndex;
	/**
	 * Raw screen Y above which the second finger of a two-finger tap counts as being in the bottom
	 * strip.
	 */
	float twoFingerTapYPosition;
	boolean allowDraggingHorizontally;
	boolean allowDraggingVertically;
	/**
	 * Offset between the touch point and the layer's left and top margins, taken in onDown so
	 * dragging keeps the finger at the same spot on the layer.
	 */
	int xDelta, yDelta;
	
	/**
	 * Set by every onScroll and cleared on the ACTION_UP that runs handleScrollFinished; it is
	 * what tells a drag apart from a tap at release time.
	 */
	public boolean mIsScrolling = false;
	
	final Activity activity;
	final RelativeLayout pageViewer;
	final String id;
	final String touchAction;
	final String touchActionParam;
	private final String touchActionRelease;
	private final String touchActionReleaseParam;
	private String transitionInTime;
	private String transitionInDelay;
	private String transitionOutTime;
	private String transitionOutDelay;
	final Page viewContainer;
	final EditionActivityCallback editionActivityCallback;
	final PageFragmentCallback fragmentCallback;
	private View.OnTouchListener touchListener;

	public static final String NO_ACTION_BUT_CATCH_TOUCH = "1";

	public static final String OPEN_URL_INLINE = "10";
	public static final String OPEN_URL_IN_BROWSER = "20";
	public static final String OPEN_APP_OR_STORE_URL = "25";
	public static final String JUMP_TO_PAGE = "30";
	public static final String JUMP_TO_START_PAGE = "32";
	public static final String PAGE_FORWARD = "35";
	public static final String PAGE_BACK = "36";
	public static final String JUMP_TO_PAGE_IN_HISTORY = "39";
	public static final String LAYER_TRANSITION_IN = "40";
	public static final String LAYER_TRANSITION_OUT = "50";
	public static final String LAYER_GROUP_TRANSITION_IN = "60";
	public static final String LAYER_GROUP_TRANSITION_OUT = "70";

	public static final String SHARE_VIA_EMAIL = "100";
	public static final String SHARE_ON_FACEBOOK = "110";
	public static final String SHARE_ON_TWITTER = "120";
	public static final String SHARE_LAYER_VIA_MENU = "150";
	public static final String SHARE_LAYER_GROUP_VIA_MENU = "160";

	public static final String RUN_SCRIPT = "200";

	public static final String MUSIC_OFF = "350";
	public static final String MUSIC_ON = "351";
	public static final String SFX_OFF = "355";
	public static final String SFX_ON = "356";
	public static final String SHOW_MENU = "360";
	public static final String SHOW_PAGE_INDEX = "365";
	public static final String SHOW_SEARCH = "366";
	public static final String BACK_TO_KIOSK = "367";
	public static final String BOOKMARK_UNBOOKMARK_PAGE = "368";

	/**
	 * Copies the layer's id, actions, drag flags and transition timings; the tap parameter comes
	 * in separately rather than from the layer.
	 */
	public TouchAction(Activity activity, RelativeLayout pageViewer, PageLayer layer, String touchActionParam, EditionActivityCallback activityCallback, Page viewContainer, PageFragmentCallback fragmentCallback) {
		this.activity 		= activity;
		this.pageViewer 	= pageViewer;
		this.id 			= layer.getId();
		this.touchAction 	= layer.getTouchAction();
		this.touchActionParam 			= touchActionParam;
		this.touchActionRelease 		= layer.getTouchReleaseAction();
		this.touchActionReleaseParam 	= layer.getTouchReleaseActionParam();
		this.allowDraggingHorizontally 	= layer.isAllowDraggingHorizontally();
		this.allowDraggingVertically 	= layer.isAllowDraggingVertically();
		this.transitionInTime 	 = layer.getTransitionInTime();
		this.transitionInDelay 	 = layer.getTransitionInDelay();
		this.transitionOutTime 	 = layer.getTransitionOutTime();
		this.transitionOutDelay  = layer.getTransitionOutDelay();
		this.viewContainer = viewContainer;
		this.editionActivityCallback = activityCallback;
		this.fragmentCallback = fragmentCallback;
	}

	/**
	 * Runs the release script once dragging of the layer has finished
	 */
	final void handleScrollFinished() {
			// Handler when the layer has been released
			if (touchActionRelease.equals(RUN_SCRIPT)) {
				// Only RUN_SCRIPT is acted on as a release action; any other release code makes
				// the end of a drag do nothing.
				LoggingUtil.logDebug("Touch Action Release is ",  touchActionRelease + " with params: " + touchActionReleaseParam);

				// Each occurrence of "self" in the script parameter becomes this layer's id, so a
				// layer with id "L7" turns "self" into "L7" before the script task sees it.
				String actionParam = touchActionReleaseParam.replace("self", id);
				// run the script task in another thread
				LGScriptTask scriptTask = new LGScriptTask(new Handler(), actionParam, activity, viewContainer, fragmentCallback, editionActivityCallback);
				// The script runs on the shared thread pool, so several scripts started in quick
				// succession can overlap.
				scriptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
	}

	/**
	 * Chooses the view to capture when no layer was named: text-only shares get a small detached
	 * view, whole-screen shares capture pageViewer, and a parameter asking for neither is logged
	 * and nothing is shared.
	 */
	private void shareScreenshotOrOnlyText(String shareProvider, ShareTouchActionParam param) {
		View screenshotView;
		if (param.sharesOnlyText()) {
			screenshotView = new View(activity);
			// A 10 by 10 pixel view stands in for a screenshot when only text is meant to go out.
			screenshotView.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
			// never attached, so it is given its size here; without one no picture can be drawn
			screenshotView.layout(0, 0, 10, 10);
		} else if (param.sharesWholeScreen()) {
			screenshotView = pageViewer;
		} else {
			// should never happen
			LoggingUtil.logError(TouchAction.class, "Sharing of nothing should never happen!!");
			return;
		}

		ShareUtils.shareOnProvider(activity, screenshotView, param, shareProvider);
	}

	/**
	 * Shares by the number of layers the parameter names: none means text or a whole-screen
	 * capture, one means that layer's content view, and more than one means the layers are first
	 * merged into a single bitmap on a background task.
	 */
	final void shareWithTouchActionParam( String touchActionParam, String shareProvider) {
		final ShareTouchActionParam param = new ShareTouchActionParam(touchActionParam);
		List<Layer> layers = param.getLayers(viewContainer);

		if (layers.isEmpty()) {
			shareScreenshotOrOnlyText(shareProvider, param);
		} else if(layers.size() == 1) {
			View contentView =  layers.get(0).getContentView();
			// The drawing cache is turned on and rebuilt just before sharing so the capture shows
			// the view's current state.
			contentView.invalidate();
			contentView.setDrawingCacheEnabled(true);
			contentView.buildDrawingCache(true);
			ShareUtils.shareOnProvider(activity, contentView, param, shareProvider);
		} else {
			// several layers, combine them into one image first
			CreateShareGroupCallback callback = new CreateShareGroupCallback() {
				@Override
				public void shareGroupCreated(Bitmap shareGroupBitmap) {
					// group image created, now let's share
					ShareUtils.shareOnProvider(
							activity,
							shareGroupBitmap,
							param,
							shareProvider);
				}

				@Override
				public void shareGroupFailed() {
					LoggingUtil.logError(TouchAction.class, "Sharing failed!");
				}
			};
			CreateShareGroupTask createShareGroupTask = new CreateShareGroupTask(
					layers,
					activity,
					callback);
			createShareGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Opens touchActionParam in an in-app web view over pageViewer, using this layer's transition
	 * times and delays for showing and hiding it.
	 */
	final void showInAppBrowser() {
		WebViewCreator.createAndShowWebView(activity, pageViewer, touchActionParam, transitionInTime,
				transitionInDelay,
				transitionOutTime,
				transitionOutDelay);

	}

	/**
	 * Builds the gesture detector and the touch listener; with a null activity nothing is built
	 * and getTouchListener keeps returning null.
	 */
	public void createTouchListener() {
		if (activity != null) {
			// Instantiate Audio Manager
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			levelSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Instantiate index animations
			inFromBottomIndex = TransitionFactory.inFromBottomIndex();
			outToBottomIndex = TransitionFactory.outToBottomIndex();
			inFromBottomIndex.setDuration(500);
			outToBottomIndex.setDuration(500);

			hasPageIndex = CustomerAppConstants.MENU_SETTINGS.contains(MenuButton.HAS_PAGE_INDEX);

			// set two finger tap position for page index: 50 dp above the screen's bottom, in pixels
			twoFingerTapYPosition = activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels
					- ScreenUtils.convertDpToPixels(50, activity.getApplicationContext());
			final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent event) {
					// Consuming the double tap stops it from falling through to the other handling
					// in the touch listener.
					return true;
				}

				// Always returns true, because a listener that does not claim ACTION_DOWN gets no
				// further events of the gesture.
				public boolean onDown(MotionEvent event) {
					if (allowDraggingHorizontally || allowDraggingVertically) {
						int touchX = (int) event.getRawX();
						int touchY = (int) event.getRawY();
						Layer layer = viewContainer.getLayerById(id);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layer.getView().getLayoutParams();
						// With a touch at raw x 300 and a left margin of 100, xDelta is 200, so a
						// later move to 350 puts the margin at 150.
						xDelta = touchX - layoutParams.leftMargin;
						yDelta = touchY - layoutParams.topMargin;
					}
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// Set even when the layer cannot be dragged, so the release action still runs
					// at the end of any scroll over this layer.
					mIsScrolling = true;
					if (allowDraggingHorizontally || allowDraggingVertically) {
						dragLayer(e2, xDelta, yDelta, viewContainer, id, allowDraggingHorizontally, allowDraggingVertically);
					}
					return true;
				}

				// Moves the layer by rewriting its RelativeLayout margins from the raw touch point
				// minus the offsets taken in onDown; an axis that is not allowed keeps its
				// margins.
				private void dragLayer(MotionEvent event, int xDelta, int yDelta, Page viewContainer, String id, boolean allowDraggingHorizontally, boolean allowDraggingVertically) {
					int touchX = Math.round(event.getRawX());
					int touchY = Math.round(event.getRawY());
					Layer draggedLayer = viewContainer.getLayerById(id);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draggedLayer.getView().getLayoutParams();
					// Allow dragging horizontally
					if (allowDraggingHorizontally) {
						layoutParams.leftMargin = touchX - xDelta;
						layoutParams.rightMargin = -250;
					}
					// Allow dragging vertically
					if (allowDraggingVertically) {
						layoutParams.topMargin = touchY - yDelta;
						layoutParams.bottomMargin = -250;
					}
					// The rectangle is built from the four margins just set, not from the view's
					// bounds.
					draggedLayer.setDummyParentRect(new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin));
					draggedLayer.getView().setLayoutParams(layoutParams);
					draggedLayer.getView().invalidate();
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent event) {
					return true;
				}

				// Runs the action on the first finger-up without waiting to rule out a double tap;
				// a true return means the tap was consumed.
				public boolean onSingleTapUp(MotionEvent event) {
					
					pageViewer.requestFocusFromTouch();
                    
					// While the page index is showing, a tap only slides it away and the layer's
					// own action does not run.
					if(editionActivityCallback.isPageIndexVisible()) {
						editionActivityCallback.animateContainer(outToBottomIndex);
						editionActivityCallback.showContainer(false);
						return true;
					}
					
					LoggingUtil.logDebug("Touch Action is ", touchAction + " with params: "
							+ touchActionParam);

					// Tracking with AnalyticsTracker object
					App app = VelrinorAppLoader.getInstance().getApp();
					// Turns the one-based page number string into a zero-based index; a
					// non-numeric string makes parseInt throw before any action runs.
					int pageNumber = Integer.parseInt(AnalyticsTracker
							.getPageNumber()) - 1;
					VelrinorAppLoader.getInstance()
							.getEditionIndices().getPage(pageNumber);

					if (touchAction.equals(NO_ACTION_BUT_CATCH_TOUCH)) {
						return true;
					} else if (touchAction.equals(OPEN_URL_INLINE)) {
						editionActivityCallback.hideMenuIcons();
						handlerMenu.removeCallbacks(threadMenu);
						// With an empty URL no browser opens, and the tap falls through to the
						// menu and search handling below.
						if (!touchActionParam.isEmpty()) {
							showInAppBrowser();

							// Tracking
							((AnalyticsTracker)activity.getApplication()).sendGAEvent(activity,
									app.getAnalyticsGoogleGaiTrackingCode(),
									R.string.ga_lg_event_category_open_a_webview,
									R.string.ga_lg_event_name_open_a_webview, touchActionParam,
									-1L);
							((AnalyticsTracker) activity.getApplication()).sendFlurryEventWithParams(R.string.ga_lg_event_category_open_a_webview, R.string.ga_lg_event_name_open_a_webview, touchActionParam, -1L);

							return true;
						}
					} else if (touchAction.equals(OPEN_URL_IN_BROWSER)) {
						VelriNorDialog.showBrowserDialog(activity, touchAction,touchActionParam);

						// Tracking
						((AnalyticsTracker)activity.getApplication()).sendGAEvent(activity,
								app.getAnalyticsGoogleGaiTrackingCode(),
								R.string.ga_lg_event_category_click_on_a_link_open_URL_action,
								R.string.ga_lg_event_name_click_on_a_link_open_URL_action,
								touchActionParam, -1L);

						((AnalyticsTracker) activity.getApplication()).sendFlurryEventWithParams(R.string.ga_lg_event_category_click_on_a_link_open_URL_action, R.string.ga_lg_event_name_click_on_a_link_open_URL_action, touchActionParam, -1L);

						return true;
					} else if(touchAction.equals(OPEN_APP_OR_STORE_URL)) {

						// The parameter is used as a package name: the app is launched if it is
						// installed, otherwise its store page opens.
						if (AndroidUtils.isPackageExisted(activity, touchActionParam)){
							AndroidUtils.openApp(activity, touchActionParam);
						} else {
							AndroidUtils.openMarketForApp(activity, touchActionParam);
						}
						return true;

					} else if (touchAction.equals(JUMP_TO_PAGE)) {
						if (StringHelper.isEmptyOrNull(touchActionParam)) {
							return true;
						} else {
							// Page numbers in the parameter are one-based, so "5" jumps to index
							// 4; text that is not a number makes valueOf throw.
							int pageTarget = Integer.valueOf(touchActionParam) - 1;
							editionActivityCallback.jumpToPage(pageTarget);
							return true;
						}

					} else if (touchAction.equals(JUMP_TO_START_PAGE)) {
						editionActivityCallback.jumpToPage(Page.START_PAGE_POSITION);
						return true;
					} else if (touchAction.equals(PAGE_FORWARD)) {
						editionActivityCallback.jumpToPageRelativeToCurrentPosition(1);
						return true;
					} else if (touchAction.equals(PAGE_BACK)) {
						editionActivityCallback.jumpToPageRelativeToCurrentPosition(-1);
						return true;
					} else if (touchAction.equals(JUMP_TO_PAGE_IN_HISTORY)) {
						editionActivityCallback.jumpBackToPageInHistory();
						return true;
					} else if (touchAction.equals(LAYER_TRANSITION_IN)) {
						// find the layer on the page by its ID
						LoggingUtil.logTest("TouchAction: LayerTransition In");
						String layerTransitionId = touchActionParam;
						// The parameter holds the target layer's id, and the looked-up layer is
						// used without a null check.
						viewContainer.getLayerById(layerTransitionId).transitionIn();
						return true;
					} else if (touchAction.equals(LAYER_TRANSITION_OUT)) {
						LoggingUtil.logTest("TouchAction: LayerTransition Out");
						String layerTransitionId = touchActionParam;
						viewContainer.getLayerById(layerTransitionId).transitionOut();
						return true;
					} else if (touchAction.equals(LAYER_GROUP_TRANSITION_IN)) {
						// Get LayerGroup
						LoggingUtil.logTest("TouchAction: LayerGroupTransition In");
						// Every layer of the named group transitions in; an empty group does
						// nothing and the tap still counts as consumed.
						List<Layer> layerList = viewContainer.getLayerListByGroupNumber(touchActionParam);
						for (Layer layer : layerList) {
							layer.transitionIn();
						}
						return true;
					} else if (touchAction.equals(LAYER_GROUP_TRANSITION_OUT)) {
						LoggingUtil.logTest("TouchAction: LayerGroupTransition Out");
						List<Layer> layerList = viewContainer.getLayerListByGroupNumber(touchActionParam);
						for (Layer layer : layerList) {
							layer.transitionOut();
						}
						return true;
					} else if (touchAction.equals(SHARE_VIA_EMAIL)) {
						shareWithTouchActionParam(touchActionParam, "mail");
						return true;
					} else if (touchAction.equals(SHARE_ON_FACEBOOK)) {
						shareWithTouchActionParam(touchActionParam, "facebook");
						return true;
					} else if (touchAction.equals(SHARE_ON_TWITTER)) {
						shareWithTouchActionParam(touchActionParam, "twitter");
						return true;
					} else if (touchAction.equals(SHARE_LAYER_VIA_MENU)) {
						// Both menu-share codes only swallow the tap here, as do the two SFX codes
						// further down.
						return true;
					} else if (touchAction.equals(SHARE_LAYER_GROUP_VIA_MENU)) {
						return true;
					} else if (touchAction.equals(RUN_SCRIPT)) {

						// Same "self" substitution as the release script, here applied to the tap
						// parameter.
						String actionParam = touchActionParam.replace("self", id);
						// run the script task in another thread
						LGScriptTask scriptTask = new LGScriptTask(new Handler(), actionParam, activity, viewContainer, fragmentCallback, editionActivityCallback);
						scriptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						return true;
					} else if (touchAction.equals(MUSIC_OFF)) {
						// Mutes the whole music stream through AudioManager, not only this
						// publication's sound.
						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
						return true;
					} else if (touchAction.equals(MUSIC_ON)) {
						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
						return true;
					} else if (touchAction.equals(SFX_OFF)) {
						return true;
					} else if (touchAction.equals(SFX_ON)) {
						return true;
					} else if (touchAction.equals(SHOW_MENU)) {
						editionActivityCallback.showMenuIcons();
						// The Thread wrapper is not started; it is posted as a Runnable, so
						// hideMenuIcons runs on handlerMenu's thread after HIDE_MENU_DELAY.
						threadMenu = new Thread(new Runnable() {

							@Override
							public void run() {
								editionActivityCallback.hideMenuIcons();
							}
						});
						handlerMenu.postDelayed(threadMenu, EditionActivity.HIDE_MENU_DELAY);
						return true;
					} else if (touchAction.equals(SHOW_PAGE_INDEX)) {
					    // Toggles the page index: a visible index slides out with the 500 ms
					    // animation, a hidden one slides in over 250 ms and holds its final
					    // position.
					    if (editionActivityCallback.isPageIndexVisible()) {
                            editionActivityCallback.animateContainer(outToBottomIndex);
                            editionActivityCallback.showContainer(false);
                        } else {
                            // Displays pageIndex container through transition animation
                            editionActivityCallback.showContainer(true);
                            Animation inFromBottom = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.in_from_bottom);
                            inFromBottom.setDuration(250);
                            inFromBottom.setInterpolator(new AccelerateDecelerateInterpolator());
                            inFromBottom.setFillAfter(true);
                            editionActivityCallback.animateContainer(inFromBottom);
                            // Scrolls the index so the current page is centred, and the menu icons
                            // are hidden so they do not overlap it.
                            PageIndexUtil.pageIndexCenterPositionAnimate(activity, editionActivityCallback);
                            editionActivityCallback.hideMenuIcons();
                        }
						return true;
					} else if (touchAction.equals(BACK_TO_KIOSK)) {
						// No return follows, so going back to the kiosk also runs the menu and
						// search handling below.
						editionActivityCallback.goBackToKiosk();
					}

					// Reached by the kiosk action, by an empty inline URL and by any unknown code,
					// so such a tap reveals hidden menu icons and schedules their hiding.
					if(editionActivityCallback.isMenuInvisible() ) {
						editionActivityCallback.showMenuIcons();
						threadMenu = new Thread(new Runnable() {
							public void run() {
								editionActivityCallback.hideMenuIcons();
							}
						});
						handlerMenu.postDelayed(threadMenu, EditionActivity.HIDE_MENU_DELAY);
					}

					// A tap outside an open search box closes it and schedules the menu icons to
					// hide.
					if(editionActivityCallback.isBoxSearchVisible()) {
						editionActivityCallback.hideSearchBoxViews();
						threadMenu = new Thread(new Runnable() {
							public void run() {
								editionActivityCallback.hideMenuIcons();
							}
						});
						handlerMenu.postDelayed(threadMenu, EditionActivity.HIDE_MENU_DELAY);
					}

					// False reports the tap as unhandled, so the touch listener goes on to check
					// this event for the two-finger tap.
					return false;
				}
			});
			// Gives the detector every event first; only events it does not consume reach the
			// checks for the end of a scroll and the two-finger tap.
			touchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Handle Scroll has finished
					if (gestureDetector.onTouchEvent(event))
						return true;
					else {
						// The release action runs only when this ACTION_UP closes a scroll, and
						// clearing the flag keeps the next tap from counting as a drag.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (mIsScrolling) {
								handleScrollFinished();
								mIsScrolling = false;
							}
						}
						// Handles two-fingers tap for pageIndex display: the second finger's down
						// cancels the single tap, and the bottom strip is in screen coordinates
						if (hasPageIndex && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
								&& event.getPointerCount() == 2 && event.getRawY() > twoFingerTapYPosition) {
							PageIndexUtil.onTwoFingersTap(activity.getApplicationContext(), editionActivityCallback);
							return true;
						}
						return false;
					}
				}
			};
		}
	}

		/**
		 * Null until createTouchListener has run with a non-null activity.
		 */
		public View.OnTouchListener getTouchListener() {
			return touchListener;
		}
}
