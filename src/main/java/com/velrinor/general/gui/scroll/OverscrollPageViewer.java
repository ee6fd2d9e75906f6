package com.velrinor.general.gui.scroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the edition pages and kiosk rows. Swiping can be turned off for apps without
 * swiping; pages then change only through code (setCurrentItem), and touches go to the pages.
 */
public class OverscrollPageViewer extends ViewPager {

	private boolean pagingEnabled = true;

	public OverscrollPageViewer(Context context) {
		super(context);
	}

	public OverscrollPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pagingEnabled) {
			// With swiping off, the pager neither takes touches itself nor steals them from a
			// page, so the pages get the whole gesture.
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pagingEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
