/*
 * Follows three paths of push messaging. The first is StartupActivity registering through
 * PushNotificationManager on a device without Play services. The second is a GCM message ending as
 * a notification, and the third an ADM registration reaching AdmMessageHandler. Logs are read
 * through ShadowLog by tag, and the manager singleton's private fields are reset and read with
 * ReflectionHelpers.
 */
package com.velrinor.general.model.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.SplashScreenActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * Collects the messages logged under one tag in the order they were logged, so a test can
	 * compare them as a list.
	 */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startupRegistersThroughTheManagerAsFarAsADeviceWithoutPlayServicesAllows() {
		// The manager is a singleton: start from a fresh one, as a new process would.
		ReflectionHelpers.setStaticField(PushNotificationManager.class, "instance", null);
		Application app = RuntimeEnvironment.getApplication();

		AppRunner.start(StartupActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app, StartupActivity.class));

		// Exactly one availability check is logged, naming the app's package.
		assertEquals(List.of("isGooglePlayServicesAvailable for com.velrinor.hp1112: no Play services here"), logged("GooglePlayServicesUtil"));
		Object strategy = ReflectionHelpers.getField(PushNotificationManager.getInstance(), "pushNotificationStrategy");
		// Without Play services the manager keeps DummyPushNotificationStrategy; nothing is logged
		// under GoogleCloudMessaging and the already-registered flag stays false, so no GCM
		// registration was attempted.
		assertEquals(DummyPushNotificationStrategy.class, strategy.getClass());
		assertEquals(List.of(), logged("GoogleCloudMessaging"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PushNotificationManager.PREF_KEY_ALREADY_REGISTERED, false));
		// Startup still goes on to SplashScreenActivity.
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMessageToTheGcmReceiverShowsANotificationThatOpensStartupActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("msg", "New edition out");

		app.sendBroadcast(message);
		// Running the app for 100 ms delivers the broadcast before the started service is read
		// back.
		AppRunner.run(100);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
		// The title comes from the app_name string and the text from the "msg" extra.
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
		assertEquals("New edition out", shadowOf(shown).getContentText().toString());
		// Sending the content intent, not just reading it, puts the start in the application's
		// queue of started activities; isActivity then confirms the PendingIntent was made for an
		// activity.
		shown.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(shadowOf(shown.contentIntent).isActivity());
	}

	@Test
	public void anAdmRegistrationStartsTheAdmHandlerServiceThatHandlesIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Only a registration id is set, with no error or unregistered extra, so this is a
		// successful registration.
		Intent registration = new Intent(ADMMessageHandlerBase.ACTION_REGISTRATION).addCategory(app.getPackageName())
				.putExtra(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, "adm-registration-1");

		app.sendBroadcast(registration);
		AppRunner.run(100);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdmMessageHandler.class.getName(), started.getComponent().getClassName());
		// the system creates the service as this does, through its no-argument constructor
		Robolectric.buildIntentService(AdmMessageHandler.class, started).create().handleIntent().destroy();
	}
}
