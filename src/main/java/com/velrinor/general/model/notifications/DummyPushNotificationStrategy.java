/*
 * Implements PushNotificationStrategy with a registerDevice that takes the app version, app name,
 * device version and sandbox flag.
 */
package com.velrinor.general.model.notifications;

import android.content.Context;

public class DummyPushNotificationStrategy implements PushNotificationStrategy{

	@Override
	public void registerDevice(Context context, String appVersion, String appName, String deviceVersion, boolean sandbox) {
		
	}

}
