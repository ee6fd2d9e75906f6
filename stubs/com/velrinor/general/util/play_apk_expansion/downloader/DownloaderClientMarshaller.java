// Stand-in for the Play APK expansion downloader library: DownloaderClientMarshaller, the client
// end of the Messenger link, and the start of the download service.
// The service reaches its client through CreateProxy; the client receives those calls through the
// stub of CreateStub, on the main thread. The stub's connect binds to the service and hands the
// service's messenger to the client (IDownloaderClient.onServiceConnected).
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderClientMarshaller {

	/** The service's state changed; the data bundle has it under PARAM_NEW_STATE. */
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	/** Download progress; the data bundle has the four DownloadProgressInfo values under PARAM_PROGRESS_*. */
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	/** The service's messenger, in the data bundle under PARAM_MESSENGER. */
	public static final int MSG_ONSERVICECONNECTED = 12;

	public static final String PARAM_NEW_STATE = "newState";
	public static final String PARAM_PROGRESS_OVERALL_TOTAL = "overallTotal";
	public static final String PARAM_PROGRESS_OVERALL_PROGRESS = "overallProgress";
	public static final String PARAM_PROGRESS_TIME_REMAINING = "timeRemaining";
	public static final String PARAM_PROGRESS_CURRENT_SPEED = "currentSpeed";
	public static final String PARAM_MESSENGER = DownloaderServiceMarshaller.PARAM_MESSENGER;

	/** The extra of the service's start intent that holds the client's PendingIntent. */
	public static final String EXTRA_PENDING_INTENT = "pending_intent";

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	/**
	 * This is 1 here, while the library's DOWNLOAD_REQUIRED is 2 and its 1 is LVL_CHECK_REQUIRED.
	 * Compare against the constant, never the number.
	 */
	public static final int DOWNLOAD_REQUIRED = 1;

	private static final String TAG = "DownloaderClient";

	/**
	 * The client as the service sees it: each call becomes a message to msg.
	 */
	public static IDownloaderClient CreateProxy(final Messenger msg) {
		return new IDownloaderClient() {
			@Override
			public void onServiceConnected(Messenger m) {
				Bundle params = new Bundle();
				params.putParcelable(PARAM_MESSENGER, m);
				send(MSG_ONSERVICECONNECTED, params);
			}

			@Override
			public void onDownloadStateChanged(int newState) {
				Bundle params = new Bundle();
				params.putInt(PARAM_NEW_STATE, newState);
				send(MSG_ONDOWNLOADSTATE_CHANGED, params);
			}

			@Override
			public void onDownloadProgress(DownloadProgressInfo progress) {
				Bundle params = new Bundle();
				params.putLong(PARAM_PROGRESS_OVERALL_TOTAL, progress.mOverallTotal);
				params.putLong(PARAM_PROGRESS_OVERALL_PROGRESS, progress.mOverallProgress);
				params.putLong(PARAM_PROGRESS_TIME_REMAINING, progress.mTimeRemaining);
				params.putFloat(PARAM_PROGRESS_CURRENT_SPEED, progress.mCurrentSpeed);
				send(MSG_ONDOWNLOADPROGRESS, params);
			}

			private void send(int what, Bundle params) {
				Message message = Message.obtain(null, what);
				message.setData(params);
				try {
					msg.send(message);
				} catch (RemoteException e) {
					Log.e(TAG, "The download client is gone", e);
				}
			}
		};
	}

	/**
	 * The client's end. Its messenger turns the service's messages back into calls on itf; connect
	 * binds to downloaderService, disconnect unbinds.
	 */
	public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService) {
		return new Stub(itf, downloaderService);
	}

	/**
	 * The files a finished download must leave (names and sizes) are what the Play licensing
	 * server names for the app, and the download service asks it first. Until that answer has come
	 * the files are not known to be there, so the service is started: the download is required.
	 * (The licensing stand-in refuses every app, so here that answer never comes.)
	 * The service's start intent carries notificationClient in EXTRA_PENDING_INTENT.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
		Intent fileIntent = new Intent(context, serviceClass);
		fileIntent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		Log.i(TAG, "Starting " + serviceClass.getName() + " for " + context.getPackageName());
		context.startService(fileIntent);
		return DOWNLOAD_REQUIRED;
	}

	/**
	 * As above, with the PendingIntent taken from notificationClient's EXTRA_PENDING_INTENT (the
	 * service's own start intent, or an alarm made from it).
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
		PendingIntent pendingIntent = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
		return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
	}

	private static class Stub implements IStub {

		private final IDownloaderClient itf;
		private final Class<?> downloaderServiceClass;
		private boolean bound;

		private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle params = msg.getData();
				switch (msg.what) {
				case MSG_ONDOWNLOADSTATE_CHANGED:
					itf.onDownloadStateChanged(params.getInt(PARAM_NEW_STATE));
					break;
				case MSG_ONDOWNLOADPROGRESS:
					itf.onDownloadProgress(new DownloadProgressInfo(params.getLong(PARAM_PROGRESS_OVERALL_TOTAL), params.getLong(PARAM_PROGRESS_OVERALL_PROGRESS),
							params.getLong(PARAM_PROGRESS_TIME_REMAINING), params.getFloat(PARAM_PROGRESS_CURRENT_SPEED)));
					break;
				case MSG_ONSERVICECONNECTED:
					itf.onServiceConnected((Messenger) params.getParcelable(PARAM_MESSENGER));
					break;
				default:
					break;
				}
			}
		});

		private final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				// As on Android, a service that gives no binder is no connection.
				if (service == null) {
					Log.w(TAG, "The download service gave no binder");
					return;
				}
				itf.onServiceConnected(new Messenger(service));
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
			}
		};

		Stub(IDownloaderClient itf, Class<?> downloaderServiceClass) {
			this.itf = itf;
			this.downloaderServiceClass = downloaderServiceClass;
		}

		@Override
		public Messenger getMessenger() {
			return messenger;
		}

		@Override
		public void connect(Context c) {
			Intent bindIntent = new Intent(c, downloaderServiceClass);
			bound = c.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
			if (!bound) {
				Log.w(TAG, "Cannot bind to " + downloaderServiceClass.getName());
			}
		}

		@Override
		public void disconnect(Context c) {
			if (bound) {
				c.unbindService(connection);
				bound = false;
			}
		}
	}
}
