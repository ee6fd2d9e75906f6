/*
 * An IntentService whose constructor hands the given name to the superclass, which uses it for its
 * worker thread.
 */
package com.velrinor.general.model.notifications;

import android.app.IntentService;
import android.content.Intent;

public class AdmIntentService extends IntentService {

	public AdmIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

}
