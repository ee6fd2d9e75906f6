/*
 * Implements PushNotificationStrategy. The constructor stores the given
 * PushNotificationManagerCallback in a final field, and registerDevice receives the app version,
 * app name, device version and sandbox flag.
 */
package com.velrinor.general.model.notifications;

import android.content.Context;

import com.velrinor.general.model.listener.PushNotificationManagerCallback;

public class AmazonPushNotificationStrategy implements PushNotificationStrategy{

	private final PushNotificationManagerCallback callback;
	
	public AmazonPushNotificationStrategy(PushNotificationManagerCallback callback){
		this.callback = callback;
	}
		
	@Override
	public void registerDevice(Context context, String appVersion, String appName, String deviceVersion, boolean sandbox) {
	}

}
