package com.velrinor.general.model.entities.content_type.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that movie embeds are shown in. It redraws itself whenever its size or scroll
 * position changes, so the embedded player is not left half drawn inside scrolling pages.
 */
public class RedrawWebView extends WebView {

	public RedrawWebView(Context context) {
		super(context);
	}

	public RedrawWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after super so the view already has its new size when the redraw is scheduled.
		invalidate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Redraws on every scroll step, not only when scrolling ends.
		invalidate();
	}
}
