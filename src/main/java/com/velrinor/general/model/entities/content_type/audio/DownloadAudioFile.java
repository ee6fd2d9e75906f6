/*
 * Downloads one URL into its disk-cache file on an AsyncTask worker thread, and skips the network
 * entirely when that cached file already exists. While reading, it publishes percentages that can
 * drive an optional progress dialog. The optional AudioController is told audioFailed after an
 * IOException, once the partial file has been deleted, or audioDownloaded otherwise. Both of these
 * calls happen on the worker thread. onProgressUpdate and onPostExecute touch the dialog only for
 * the two listed customer apps.
 */
package com.velrinor.general.model.entities.content_type.audio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.util.DiskCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class DownloadAudioFile extends AsyncTask<String, String, Void> {

	private ProgressDialog progressDialog;
	private AudioController audioController;
	private Context context;

	public DownloadAudioFile(Context context, ProgressDialog progressDialog,
			AudioController audioController) {
		super();
		this.context = context;
		this.progressDialog = progressDialog;
		this.audioController = audioController;
	}

	/**
	 * This constructor leaves progressDialog null, so the dialog branches in onProgressUpdate and
	 * onPostExecute do nothing.
	 */
	public DownloadAudioFile(Context context,
			AudioController audioController) {
		super();
		this.context = context;
		this.audioController = audioController;
	}

	@Override
	protected Void doInBackground(String... urls) {
		int count;
		try {
			// Only the first argument is used, and it also decides which cache file is checked and
			// written.
			String linkUrl = urls[0];
			File file = DiskCacheUtil.getCachedFile(context, linkUrl);
			if (!file.exists()) {
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				HttpGet httpget = new HttpGet(linkUrl);

				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				// Every published percentage is measured against this length, cast to int.
				int length = (int) entity.getContentLength();

				InputStream is = response.getEntity().getContent();
				OutputStream output = new FileOutputStream(file);

				// Each read of up to 1024 bytes publishes one progress update.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = is.read(data)) != -1) {
					total += count;

					// The percentage is sent as a String to match the task's progress type and is
					// parsed back in onProgressUpdate. For example, with length 2048 after two
					// full reads, total is 2048 and the value sent is "100".
					publishProgress("" + (int) (total * 100 / length));

					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				is.close();
			}

		} catch (IOException e) {
			// A file cut off by the failure is not kept, so a later load downloads it again.
			DiskCacheUtil.getCachedFile(context, urls[0]).delete();
			if (audioController != null) {
				audioController.audioFailed();
			}
			return null;
		}
		// Reached only without a failure, so the controller gets either audioFailed or
		// audioDownloaded.
		if (audioController != null) {
			// This is also reached when the cached file already existed, in which case nothing was
			// downloaded.
			audioController.audioDownloaded();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Only these two customer apps pass a progress dialog, so any other app must not touch it
		// here; their sound effects come without one.
		if ((CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02942DeHallen
				|| CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02941FransHals) && progressDialog != null) {
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}
	}

	@Override
	protected void onPostExecute(Void unused) {
		if ((CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02942DeHallen
				|| CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02941FransHals) && progressDialog != null) {
			// doInBackground returns null on both the success and the failure path, so this
			// dismissal runs after either outcome.
			progressDialog.dismiss();
		}
	}
}
