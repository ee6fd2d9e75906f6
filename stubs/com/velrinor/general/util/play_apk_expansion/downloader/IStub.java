// Stand-in for the Play APK expansion downloader library: IStub, one end of the Messenger link
// between the download service and its client.
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

	/**
	 * The messenger through which the other end reaches this one.
	 */
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
