package com.velrinor.general.gui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroll container that page canvases and scrolling layers are put in. It shows the
 * over-scroll glow at both ends; paging is added from outside with {@link PagingScroll}.
 */
public class OverscrollView extends ScrollView {

	public OverscrollView(Context context) {
		super(context);
		init();
	}

	public OverscrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// ALWAYS shows the glow even when the content fits.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
