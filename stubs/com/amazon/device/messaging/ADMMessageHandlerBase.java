// Stand-in for Amazon Device Messaging: ADMMessageHandlerBase, the IntentService that turns the
// intents ADM delivers into the four callbacks.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public abstract class ADMMessageHandlerBase extends IntentService {

	/** A registration result: carries EXTRA_REGISTRATION_ID, EXTRA_ERROR or EXTRA_UNREGISTERED. */
	public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	/** An incoming message; its extras are the message. */
	public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_UNREGISTERED = "unregistered";

	private static final String TAG = "ADMMessageHandlerBase";

	public ADMMessageHandlerBase(String className) {
		super(className);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "onHandleIntent " + intent + " extras " + intent.getExtras());
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra(EXTRA_ERROR)) {
				onRegistrationError(intent.getStringExtra(EXTRA_ERROR));
			} else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
				onUnregistered(intent.getStringExtra(EXTRA_UNREGISTERED));
			} else {
				onRegistered(intent.getStringExtra(EXTRA_REGISTRATION_ID));
			}
		}
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onUnregistered(String registrationId);
}
