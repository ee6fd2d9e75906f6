/*
 * Routes received device messaging broadcasts to AdmMessageHandler, the handler class given to
 * ADMMessageReceiver.
 */
package com.velrinor.general.model.notifications;

import com.amazon.device.messaging.ADMMessageReceiver;

public class AdmReceiver extends ADMMessageReceiver{
	public AdmReceiver(){
		super(AdmMessageHandler.class);
	}
}
