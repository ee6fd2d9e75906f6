package com.velrinor.general.gui.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that EditionActivity puts into the pager: every page change takes the same time,
 * whatever duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {

	/** Duration of one page change in milliseconds. */
	private static final int SCROLL_DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Both overloads pass 500 ms, so ViewPager's own duration for the distance and speed is
		// ignored.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
