package com.velrinor.general.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while images load. ImageLoaderManager is handed this view and
 * shows or hides it.
 */
public class LoadingIndicatorView extends ProgressBar {

	public LoadingIndicatorView(Context context) {
		super(context);
		// Set after super, so an indeterminate attribute from XML cannot turn the spinning off.
		setIndeterminate(true);
	}

	public LoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
