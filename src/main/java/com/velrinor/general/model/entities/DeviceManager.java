/*
 * Holds two process-wide display flags that init() computes once from an Activity; until init()
 * runs, both getters return false. When the old portrait kiosk flag ends up true, init() also adds
 * the LAC00045Coop app id to three shared CustomFunctionsManager lists.
 */
package com.velrinor.general.model.entities;

import android.app.Activity;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.util.ScreenUtils;

import java.util.List;

public class DeviceManager {

	private static DeviceManager instance;

	public static DeviceManager getInstance() {
		// The null check runs a second time inside the class lock, so first callers that race past
		// the outer check still leave behind just the instance created inside the lock.
		if (instance == null) {
			synchronized (DeviceManager.class) {
				if (instance == null) {
					instance = new DeviceManager();
				}
			}
		}

		return instance;
	}

	private boolean hasOldKioskPortrait;
	private boolean isHighResolutionDisplay;

	private DeviceManager() {
	}

	private void addApp(int appId, List<Integer> appIds) {
		if (hasOldKioskPortraitEnabled()) {
			appIds.add(appId);
		}
	}

	public boolean hasOldKioskPortraitEnabled() {
		return hasOldKioskPortrait;
	}

	public void init(Activity activity) {
		isHighResolutionDisplay = ScreenUtils.isHighResolutionDisplay(activity.getWindowManager().getDefaultDisplay());
		// This needs both the current app's setting and a device that is not a tablet. It is
		// computed before the addApp calls because addApp reads it.
		hasOldKioskPortrait = CustomFunctionsManager.hasOldKioskPortraitEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId())
				&& !ScreenUtils.isTablet(activity.getApplicationContext());

		addApp(CustomerApp.LAC00045Coop.getAppId(), CustomFunctionsManager.appsWithoutSwiping);
		addApp(CustomerApp.LAC00045Coop.getAppId(), CustomFunctionsManager.appsWithoutSwipingAnimation);
		addApp(CustomerApp.LAC00045Coop.getAppId(), CustomFunctionsManager.appsWhichScaleToWidth);
	}

	public boolean isHighResolutionDisplay() {
		return isHighResolutionDisplay;
	}
}
