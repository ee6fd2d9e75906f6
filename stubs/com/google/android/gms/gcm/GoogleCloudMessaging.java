// Stand-in for Google Cloud Messaging (Google Play services): GoogleCloudMessaging. There is no GCM
// service here: register fails with an IOException. getMessageType reads the type an incoming
// message intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/**
	 * The extra of an incoming intent that names its type; a plain message carries none.
	 */
	public static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static final String TAG = "GoogleCloudMessaging";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none.
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		Log.i(TAG, "register " + context.getPackageName() + " with senders " + Arrays.toString(senderIds));
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
