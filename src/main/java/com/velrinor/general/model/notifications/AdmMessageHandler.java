/*
 * A device messaging service built on ADMMessageHandlerBase that logs each registration id, each
 * registration error id and each unregistration id through LoggingUtil.logTest. AdmReceiver names
 * this class as the handler for the messages it receives.
 */
package com.velrinor.general.model.notifications;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.velrinor.general.util.LoggingUtil;

public class AdmMessageHandler extends ADMMessageHandlerBase {

	/** The constructor the system calls when it starts this service. */
	public AdmMessageHandler() {
		super(AdmMessageHandler.class.getName());
	}

	/**
	 * Lets a caller give the base class a name other than this class's own name.
	 */
	public AdmMessageHandler(String className) {
		super(className);
	}

	@Override
	protected void onMessage(Intent data) {

	}

	@Override
	protected void onRegistered(String registrationId) {
		LoggingUtil.logTest("Registered: " + registrationId);
	}	

	@Override
	protected void onRegistrationError(String errorId) {
		LoggingUtil.logTest("ERRRRORR " + errorId);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		LoggingUtil.logTest("Unregistered: " + registrationId);		
	}

}
