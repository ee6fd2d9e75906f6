// Stand-in for the Play APK expansion downloader library: IDownloaderService, what a client can
// ask of the download service.
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.os.Messenger;

/**
 * Unlike the library's interface, this one has no pause, continue or abort requests.
 */
public interface IDownloaderService {

	/**
	 * Gives the service the messenger of its client; the service sends its state there from now
	 * on, starting with the current one.
	 */
	void onClientUpdated(Messenger clientMessenger);
}
