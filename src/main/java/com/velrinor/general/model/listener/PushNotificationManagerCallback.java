/*
 * Receives the final outcome of a push registration; GooglePushNotificationStrategy forwards the
 * server registration results here.
 */
package com.velrinor.general.model.listener;

public interface PushNotificationManagerCallback {
	public void registrationSuccessful();
	public void registrationFailed();
}
