/*
 * When the broadcast arrives, asks the marshaller to start ExpansionsDownloaderManager if a
 * download is required. A NameNotFoundException is only printed.
 */
package com.velrinor.general.util.play_apk_expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velrinor.general.util.play_apk_expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExpansionsDownloaderManager.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
