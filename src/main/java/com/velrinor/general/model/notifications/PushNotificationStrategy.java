/*
 * Implementations register a device for push notifications using app and build details.
 */
package com.velrinor.general.model.notifications;

import android.content.Context;

public interface PushNotificationStrategy {

	void registerDevice(Context context, String appVersion, String bundleName, String osVersion, boolean isDebugging);
}
