package com.velrinor.general.util.play_apk_expansion;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.play_apk_expansion.downloader.DownloaderClientMarshaller;
import com.velrinor.general.util.play_apk_expansion.downloader.DownloaderServiceMarshaller;
import com.velrinor.general.util.play_apk_expansion.downloader.IDownloaderClient;
import com.velrinor.general.util.play_apk_expansion.downloader.IDownloaderService;
import com.velrinor.general.util.play_apk_expansion.downloader.IStub;

/**
 * The app's expansion file download service, started by DownloaderClientMarshaller and bound by
 * DownloaderActivity's stub. Its first step asks the Play licensing server whether this user may
 * download the files; a refusal ends it in STATE_FAILED_UNLICENSED, which every client hears.
 */
public class ExpansionsDownloaderManager extends Service implements IDownloaderService {

	/**
	 * No state has been reached yet, so a new client is told nothing until one is.
	 */
	private static final int STATE_NONE = 0;

	private IStub serviceStub;
	private IDownloaderClient client;
	private int state = STATE_NONE;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must exist before onBind, which Android calls only after onCreate.
		serviceStub = DownloaderServiceMarshaller.CreateStub(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceStub.getMessenger().getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The client's pending intent is only logged here.
		PendingIntent notificationClient = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
		LoggingUtil.logTest("Expansion download requested, client " + notificationClient);
		// Only a refusal changes the state; any other answer from the check leaves it as it was.
		new LicenseChecker(this, CustomerAppConstants.computeApplicationPublicKey()).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void dontAllow(int reason) {
				LoggingUtil.logTest("Expansion download not licensed: " + reason);
				setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
		});
		// START_NOT_STICKY: Android does not recreate the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}

	@Override
	public void onClientUpdated(Messenger clientMessenger) {
		// Only the latest client is kept, so an earlier client stops getting updates.
		client = DownloaderClientMarshaller.CreateProxy(clientMessenger);
		// A client that binds after a state was reached is told it at once, so a late client still
		// learns of a refusal.
		if (state != STATE_NONE) {
			client.onDownloadStateChanged(state);
		}
	}

	/**
	 * The state is stored even when no client is bound, so onClientUpdated can pass it on later.
	 */
	private void setState(int newState) {
		state = newState;
		if (client != null) {
			client.onDownloadStateChanged(newState);
		}
	}
}
