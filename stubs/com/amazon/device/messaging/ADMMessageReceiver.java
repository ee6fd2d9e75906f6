// Stand-in for Amazon Device Messaging: ADMMessageReceiver, the BroadcastReceiver that hands the
// intents ADM broadcasts to the app's handler service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ADMMessageReceiver extends BroadcastReceiver {

	private final Class<? extends ADMMessageHandlerBase> handlerClass;

	public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass) {
		this.handlerClass = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ADMMessageReceiver", "onReceive " + intent + ", handing it to " + handlerClass.getName());
		Intent handlerIntent = new Intent(intent);
		handlerIntent.setClass(context, handlerClass);
		context.startService(handlerIntent);
	}
}
