/*
 * Reports when a page starts loading, when it fails, or when it completes with the image URI, its
 * view and a drawer JSON object.
 */
package com.velrinor.general.model.listener;

import android.view.View;

import org.json.JSONObject;

public interface PageLoadingListener {

	public void onLoadingComplete(final String imageUri, final View view,
			final JSONObject drawer);

	public void onLoadingFailed();

	public void onLoadingStarted();
}
