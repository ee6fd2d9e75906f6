/*
 * Gives access to the page viewer layout, plus a deprecated back-press hook that returns a
 * boolean.
 */
package com.velrinor.general.model.listener;

import android.widget.RelativeLayout;

public interface LayerCallback {

	public RelativeLayout getPageViewer();

	@Deprecated
	public boolean onBackPressed();
}
