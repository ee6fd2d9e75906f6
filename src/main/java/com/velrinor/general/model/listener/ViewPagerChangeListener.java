package com.velrinor.general.model.listener;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.gui.scroll.OverscrollPageViewer;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.adapter.PageViewerAdapter;
import com.velrinor.general.model.entities.PageHistoryList;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.util.AnalyticsTracker;

/**
 * This class handles all changes, which are handled by the ViewPager.
 * It is also responsible to notify different classes when page gets changed (activity or fragment)
 */
public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener{
	
	/**
	 * IDLE means no swipe has been detected yet during the current drag, so transitions can still
	 * be triggered.
	 */
	enum PageStatus{IDLE, SWIPE_LEFT, SWIPE_RIGHT};
	
	/**
	 * Offsets must stay above this value through the whole window before a swipe counts as
	 * leftward.
	 */
	public static final float LEFT_SWIPE_TRESHOLD = 0.3f;
	/**
	 * Offsets must stay below this value through the whole window before a swipe counts as
	 * rightward.
	 */
	public static final float RIGHT_SWIPE_TRESHOLD = 0.7f;
	/**
	 * Offsets below this are treated as zero, meaning the pager is resting exactly on a page.
	 */
	public static final double FLOAT_DELTA = 0.00001d;
	/**
	 * Number of recent scroll offsets kept in the ring buffer to decide the swipe direction.
	 */
	public static final int OFFSET_COUNT = 10;
	
	private final OverscrollPageViewer pager;
	private final PageViewerAdapter pagerAdapter;
	private final TextView pageIndicator;
	
	private final PageHistoryList historyPageList;
	
	private float[] lastOffsets;
	private int currentOffsetPosition;
	private PageStatus pageStatus;
	
	public ViewPagerChangeListener(OverscrollPageViewer pager, PageViewerAdapter pagerAdapter, TextView pageIndicator) {
		this.pager = pager;
		this.pagerAdapter = pagerAdapter;
		this.pageIndicator = pageIndicator;
		
		resetOffsets();
		historyPageList = new PageHistoryList();
	}
	
	/**
	 * Get a fragment of the ViewPager. If the fragment is not already in the ViewPager, it will be recreated!
	 */
	private PageFragment getPageFragment(int position) {
		// instantiateItem returns the existing fragment when it is present and creates one only
		// when it is not.
		return (PageFragment)pager.getAdapter().instantiateItem(pager, position);
	}
	
	/**
	 * Clears the offset history, so a new drag needs OFFSET_COUNT fresh samples before any
	 * direction can be detected.
	 */
	private void resetOffsets() {
		lastOffsets = new float[OFFSET_COUNT];
		currentOffsetPosition = 0;
		pageStatus = PageStatus.IDLE;
	}
	
	/**
	 * Reads the ring buffer from oldest to newest. Every sample must be at least 0.3 and must not
	 * decrease, so a buffer that is not yet full, still holding zeros, never counts as a swipe.
	 */
	private boolean swipesLeft() {
		float lastOffset = -1;
		for(int i=0; i<lastOffsets.length; i++) {
			float offset = lastOffsets[(currentOffsetPosition+i) % lastOffsets.length];
			if(offset < FLOAT_DELTA 
					|| offset < LEFT_SWIPE_TRESHOLD 
					|| (lastOffset > 0 && lastOffset > offset)) {
				return false;
			}
			lastOffset = offset;
		}
		return true;
	}
	
	/**
	 * Mirror of swipesLeft: every sample must be nonzero, at most 0.7 and must not increase from
	 * one sample to the next.
	 */
	private boolean swipesRight() {
		float lastOffset = -1;
		for(int i=0; i<lastOffsets.length; i++) {
			float offset = lastOffsets[(currentOffsetPosition+i) % lastOffsets.length];
			if(offset < FLOAT_DELTA
					|| offset > RIGHT_SWIPE_TRESHOLD 
					|| (lastOffset > 0 && lastOffset < offset)) {
				return false;
			}
			lastOffset = offset;
		}
		return true;
	}
	
	/**
	 * The page number comes from AnalyticsTracker and not from the pager position, so it has to be
	 * set before this method runs.
	 */
	private void trackPageSelected(App app, Edition edition, EditionIndex currentIndex, FragmentActivity activity) {

		String appId = app.getId();
		String appName = app.getTitle();
		String editionId = edition.getId();
		String editionName = edition.getTitle();
		String pageNo = AnalyticsTracker.getPageNumber();
		String pageTitle = currentIndex.getTitle();

		String screenViewName = ((AnalyticsTracker) activity.getApplication()).buildScreenName(appId, appName, editionId, editionName, pageNo, pageTitle);
		((AnalyticsTracker) activity.getApplication()).sendScreenName(activity, app.getAnalyticsGoogleGaiTrackingCode(), screenViewName);
		((AnalyticsTracker) activity.getApplication()).sendFlurryEvent(screenViewName);
	}
	
	public int getLastVisitedPagePosition() {
		return historyPageList.getLastVisitedPage();
	}

	// Will be called by the ViewPager
	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a return to idle clears the history, so a single drag keeps at most one detected
		// swipe.
		if(state == ViewPager.SCROLL_STATE_IDLE) {
			resetOffsets();
		}
	}

	// Will be called by the ViewPager
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Writes into the ring slot; after 10 samples the oldest value is overwritten.
		lastOffsets[currentOffsetPosition] = positionOffset;
		currentOffsetPosition = (currentOffsetPosition + 1) % OFFSET_COUNT;
		
		// The IDLE check stops the outgoing page from being transitioned more than once during the
		// same drag.
		if(pageStatus == PageStatus.IDLE && swipesLeft()) {
			transitionOutPage(position);
			pageStatus = PageStatus.SWIPE_LEFT;
		}
		if(pageStatus == PageStatus.IDLE && swipesRight()) {
			// On a rightward swipe the page being left is the one at position + 1, because the
			// scroll position always names the left-hand page.
			transitionOutPage(position+1);
			pageStatus = PageStatus.SWIPE_RIGHT;
		}
	}

	// Will be called by the ViewPager
	@Override
	public void onPageSelected(int position) {
		// add this visited page to the historyPageList
		historyPageList.visitPage(position);
		
		// update page indicator
		pageIndicator.setText((position + 1) + " / " + pagerAdapter.getCount());

		// Perform transitions
		transitionOutPage(position - 1);
		// Both neighbours are transitioned out; positions outside the range are ignored by the
		// bounds check in transitionOutPage.
		transitionOutPage(position + 1);

		PageFragment fragment = getPageFragment(position);

		// A page that has not finished loading is flagged so that it animates in once loading
		// completes.
		if (fragment.isLoaded()) {
			transitionInPage(position);
		} else {
			fragment.setAnimateLater(true);
		}
		
		
		App app = VelrinorAppLoader.getInstance().getApp();

		Edition edition = VelrinorAppLoader.getInstance().getEdition();

		// Throws if AnalyticsTracker's page number is not numeric. That number is 1-based and is
		// converted to a 0-based index; for example, page 3 becomes index 2.
		int currentIndexGlobalPageNumber = Integer.parseInt(AnalyticsTracker.getPageNumber());
		int currentIndexNumber = currentIndexGlobalPageNumber - 1;

		EditionIndex currentIndex = VelrinorAppLoader.getInstance().getEditionIndices().getPage(currentIndexNumber);

		FragmentActivity activity = fragment.getActivity();

		// A fragment that is not yet attached has no activity, and in that case tracking is
		// skipped.
		if (activity != null) {
			trackPageSelected(app, edition, currentIndex, activity);
		}
	}

	/**
	 * This method should be called to perform transitions on a page which was
	 * scrolled to (the page has to be loaded!). This is usually done in the
	 *  onPageSelected() method which gets called by the ViewPager
	 * when finished scrolling to the current page
	 * 
	 * @param page
	 *            the number of the page
	 */
	public void transitionInPage(int page) {
		// Out-of-range pages are ignored, so callers may pass neighbour positions without checking
		// them.
		if (page >= 0 && page < pagerAdapter.getCount()) {
			PageFragment fragment = getPageFragment(page);
			
			if (fragment != null) {
				// Layers are loaded before the transition starts, so the animation has content to
				// act on.
				fragment.loadLayers();
				fragment.transitionsIn();
			}
		}
	}

	/**
	 * This method should be called to perform transitions on a page which was
	 * scrolled away from (the page has to be loaded!). This is usually done in
	 * the onPageSelected() which gets called by the ViewPager when
	 * finished scrolling to the current page
	 * 
	 * @param page
	 *            the number of the page
	 */
	private void transitionOutPage(int page) {
		if (page >= 0 && page < pagerAdapter.getCount()) {
			PageFragment fragment = getPageFragment(page);
			
			if (fragment != null) {
				// Runs the transition out before releasing the layers, reversing the order used in
				// transitionInPage.
				fragment.transitionsOut();
				fragment.releaseLayers();
			}
		}
	}
}
