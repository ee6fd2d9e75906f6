/*
 * Registers the device for push in two asynchronous steps. registerDevice starts a
 * GoogleRegisterTask, which asks GoogleCloudMessaging for a registration id in the background.
 * onPostExecute passes a non-empty id to a callback that picks a tablet or phone model string and
 * calls registerToVelriNorServer. That method runs a PushNotificationRegisterTask and forwards its
 * success or failure to the PushNotificationManagerCallback given at construction.
 */
package com.velrinor.general.model.notifications;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velrinor.general.model.async.PushNotificationRegisterTask;
import com.velrinor.general.model.async.PushNotificationRegisterTask.PushNotificationRegisterTaskCallback;
import com.velrinor.general.model.listener.PushNotificationManagerCallback;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.StringHelper;

import java.io.IOException;

public class GooglePushNotificationStrategy implements PushNotificationStrategy{
	/**
	 * One of the two model strings sent to the server. ScreenUtils.isTablet picks between them.
	 */
	public static final String GOOGLE_DEVICE_MODEL_TABLET = "aTablet";
	public static final String GOOGLE_DEVICE_MODEL_PHONE = "aPhone";
	
	final PushNotificationManagerCallback managerCallback;
	
	public GooglePushNotificationStrategy(PushNotificationManagerCallback managerCallback){
		this.managerCallback = managerCallback;
	}
	
	/**
	 * Wraps the manager callback so the results of the server registration task reach it. The
	 * arguments are reordered to the task's constructor order: name, version, id, model, device
	 * version, sandbox.
	 */
	final void registerToVelriNorServer(String appVersion, String appName, String deviceVersion, boolean sandbox, String deviceId, String deviceModel){
		PushNotificationRegisterTaskCallback registerTaskCallback = new PushNotificationRegisterTaskCallback() {
			
			@Override
			public void registrationSuccessful() {
				managerCallback.registrationSuccessful();
			}
			
			@Override
			public void registrationFailed() {
				managerCallback.registrationFailed();
			}
		};
		
		PushNotificationRegisterTask task = new PushNotificationRegisterTask(appName, appVersion, deviceId, deviceModel, deviceVersion, sandbox, registerTaskCallback);
		task.execute();
	}
	
	@Override
	public void registerDevice(final Context context, final String appVersion, final String appName, final String deviceVersion, final boolean sandBox) {
		GoogleRegisterTaskCallback callback = new GoogleRegisterTaskCallback() {
			
			@Override
			public void registrationSuccessful(String registrationId) {
				String deviceModel = null;
				
				// The model depends only on whether ScreenUtils reports a tablet. Any other device
				// is sent as a phone.
				if(ScreenUtils.isTablet(context)){
					deviceModel = GOOGLE_DEVICE_MODEL_TABLET;
				}else{
					deviceModel = GOOGLE_DEVICE_MODEL_PHONE;
				}
				
				// The GCM registration id is used as the device id.
				registerToVelriNorServer(appVersion, appName, deviceVersion, sandBox, registrationId, deviceModel);
			}
			
			@Override
			public void registrationFailed() {
				
			}
		};
		
		GoogleRegisterTask googleRegisterTask = new GoogleRegisterTask(context, callback);
		googleRegisterTask.execute();
	}
	
	public interface GoogleRegisterTaskCallback{
		public void registrationSuccessful(String registrationId);
		public void registrationFailed();
	}
	
	/**
	 * An inner, non-static class, so each task also holds a reference to the enclosing strategy.
	 */
	public class GoogleRegisterTask extends AsyncTask<Void, Void, String>{
		/**
		 * The sender id passed to GoogleCloudMessaging.register.
		 */
		private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		private final GoogleRegisterTaskCallback callback;
		private final Context context;
		
		public GoogleRegisterTask(Context context, GoogleRegisterTaskCallback callback){
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			// Stays null when register throws IOException, and onPostExecute treats that as a
			// failure.
			String regid = null;
			
			try {
				// A blocking network call, so it runs in doInBackground rather than on the main
				// thread.
				regid = gcm.register(SENDER_ID);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return regid;
		}
		
		@Override
		protected void onPostExecute(String regid) {
			// Null and empty ids both count as failure. Any other string is forwarded as the
			// registration id, which later serves as the device id.
			if(!StringHelper.isEmptyOrNull(regid)){
				callback.registrationSuccessful(regid);
			}else{
				callback.registrationFailed();
			}
		}
	}
}
