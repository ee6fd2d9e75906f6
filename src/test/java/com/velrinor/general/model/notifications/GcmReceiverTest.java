/*
 * Sends a GCM receive broadcast carrying a "msg" extra and follows it to the service start the
 * receiver makes. It then runs GcmIntentService on that intent by hand and checks the notification
 * posted under NOTIFICATION_ID: its text is the message, and its content intent opens
 * StartupActivity.
 */
package com.velrinor.general.model.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velrinor.general.gui.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GcmReceiverTest {

	@Test
	public void pushMessageEndsInANotificationThatOpensStartupActivity() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("msg", "New edition out"));
		// Idling the main looper delivers the broadcast, so the receiver has asked for the service
		// before it is read back.
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records a started service without running it, so the test builds the service
		// from the recorded intent and calls handleIntent itself.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("New edition out", shadowOf(notification).getContentText().toString());
		// getSavedIntent reads the PendingIntent's intent without sending it.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());
	}
}
