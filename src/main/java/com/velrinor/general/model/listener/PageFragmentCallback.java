package com.velrinor.general.model.listener;

import android.view.View;

import java.util.List;

/**
 * Shares the drawing stroke settings and the last layer origin snap id across the page fragments.
 */
public interface PageFragmentCallback {

	public List<View> getAppowrBrandingViewList();

	public float getStrokeWidth();

	public void setStrokeWidth(float strokeWidth);

	public int getColor();

	public void setColor(int color);

	public String getLastLayerOriginSnapId();

	public void setLastLayerOriginSnapId(String originSnapId);
}
