// Stand-in for the Play APK expansion downloader library: DownloaderServiceMarshaller, the service
// end of the Messenger link. A client calls the service through CreateProxy; the service receives
// those calls through the messenger of CreateStub, on the main thread.
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

	/** A client hands over its messenger, in the data bundle under PARAM_MESSENGER. */
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

	public static final String PARAM_MESSENGER = "messenger";

	private static final String TAG = "DownloaderService";

	/**
	 * The service as its client sees it: each call becomes a message to msg.
	 */
	public static IDownloaderService CreateProxy(final Messenger msg) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Bundle params = new Bundle();
				params.putParcelable(PARAM_MESSENGER, clientMessenger);
				Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				message.setData(params);
				try {
					msg.send(message);
				} catch (RemoteException e) {
					Log.e(TAG, "The download service is gone", e);
				}
			}
		};
	}

	/**
	 * The service's end: its messenger (the binder the service returns from onBind) turns the
	 * client's messages back into calls on itf.
	 */
	public static IStub CreateStub(final IDownloaderService itf) {
		return new IStub() {
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_REQUEST_CLIENT_UPDATE) {
						Messenger clientMessenger = msg.getData().getParcelable(PARAM_MESSENGER);
						Log.i(TAG, "Client messenger " + clientMessenger);
						itf.onClientUpdated(clientMessenger);
					}
				}
			});

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			// The service's end binds to nothing: clients bind to the service.
			@Override
			public void connect(Context c) {
			}

			@Override
			public void disconnect(Context c) {
			}
		};
	}
}
