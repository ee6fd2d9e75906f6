package com.velrinor.general.model.listener;

import android.view.View;

import com.velrinor.general.model.async.LGScriptTask;

import java.util.List;

/**
 * Shares the drawing stroke settings and the last layer origin snap id across the page fragments,
 * and keeps the page's scripts so that leaving the page cancels them.
 */
public interface PageFragmentCallback {

	public List<View> getAppowrBrandingViewList();

	public float getStrokeWidth();

	public void setStrokeWidth(float strokeWidth);

	public int getColor();

	public void setColor(int color);

	public String getLastLayerOriginSnapId();

	public void setLastLayerOriginSnapId(String originSnapId);

	public void addScript(LGScriptTask script);
}
