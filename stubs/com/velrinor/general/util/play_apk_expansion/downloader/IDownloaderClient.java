// Stand-in for the Play APK expansion downloader library: IDownloaderClient, what the download
// service tells its client, and the states it reports.
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

	int STATE_DOWNLOADING = 1;
	int STATE_COMPLETED = 2;
	int STATE_PAUSED_BY_REQUEST = 3;
	int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 4;
	int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 5;
	int STATE_PAUSED_ROAMING = 6;
	int STATE_PAUSED_SDCARD_UNAVAILABLE = 7;
	int STATE_FAILED_UNLICENSED = 8;
	int STATE_FAILED_FETCHING_URL = 9;
	int STATE_FAILED_CANCELED = 10;
	int STATE_FAILED = 11;

	/**
	 * The service is bound; m reaches it (see DownloaderServiceMarshaller.CreateProxy).
	 */
	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
