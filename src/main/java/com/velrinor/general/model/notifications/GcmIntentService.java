/*
 * Turns incoming Google Cloud Messaging intents into a system notification. onHandleIntent asks
 * GoogleCloudMessaging for the message type. A normal message shows its "msg" extra, a send error
 * shows the whole extras bundle as text, and a deleted message is only logged. The wakeful intent
 * is then completed through GcmReceiver. Each notification uses NOTIFICATION_ID, and tapping it
 * opens StartupActivity.
 */
package com.velrinor.general.model.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

public class GcmIntentService extends IntentService {
	/**
	 * Every notify call uses this one id, so a new push replaces the one already shown instead of
	 * stacking beside it.
	 */
	public static final int NOTIFICATION_ID = 1;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private Uri getSoundUri(){
		// Builds an android.resource URI from the package name and the raw resource id of the
		// bundled notification sound.
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);
		
	}
	
	private void sendNotification(String msg) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses request code 0 and flags 0. The intent carries no extras, so the message text does
		// not reach StartupActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, StartupActivity.class), 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setSound(getSoundUri()).setContentText(msg);

		builder.setContentIntent(contentIntent);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	private void showPushNotification(Bundle extras) {
		String msg = extras.getString("msg");
		// A missing or empty msg extra becomes an empty text, so the builder never receives null.
		sendNotification(StringHelper.isEmptyOrNull(msg) ? "" : msg);		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// getMessageType classifies the intent. Types other than the three checked below fall
		// through without handling.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Intents without extras skip message handling but still reach completeWakefulIntent
		// below, so the wake lock is released in every case.
		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling
													// Bundle
			/*
			 * Filter messages based on message type. Any message types that
			 * are not handled below are ignored.
			 */

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// For send errors the text is the extras bundle's toString, not a msg field.
				sendNotification(extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				LoggingUtil.logError(GcmIntentService.class, "Google Push Notification Message was deleted");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				showPushNotification(extras);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmReceiver.completeWakefulIntent(intent);
	}
}
