package com.velrinor.general.gui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of search results. It shows the over-scroll glow at both ends.
 */
public class OverscrollListView extends ListView {

	public OverscrollListView(Context context) {
		super(context);
		init();
	}

	public OverscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// ALWAYS shows the glow even when all rows fit, which the ListView default does not.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
