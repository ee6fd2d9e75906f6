package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.entities.TypefaceManager;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Fills TypefaceManager off the main thread: first the fonts bundled in the assets, then the
 * app's own font files, which the app's font URLs name and the assets hold too. Fonts are keyed
 * by name, so an app font with the name of a bundled one replaces it.
 */
public class LoadFontsTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<String> fontFileUrls;

	public LoadFontsTask(Context context, List<String> fontFileUrls) {
		super();
		this.context = context;
		this.fontFileUrls = fontFileUrls;
	}

	/**
	 * Copies the font's asset (the file its URL names, in the assets' font folder) to its disk
	 * cache file, because Typeface.createFromFile needs a real file. Returns null when the asset is
	 * missing or cannot be copied.
	 */
	private File getFileFromAssets(String fontFileUrl) {
		String assetPath = TypefaceManager.FONT_DIRECTORY + fontFileUrl.substring(fontFileUrl.lastIndexOf('/') + 1);
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		File file = null;
		try {
			inputStream = context.getAssets().open(assetPath);
			File cachedFile = DiskCacheUtil.getCachedFile(context, assetPath);
			fileOutput = new FileOutputStream(cachedFile);
			AndroidUtils.inputStreamToOutputStream(inputStream, fileOutput);
			file = cachedFile;
		} catch (IOException e) {
			LoggingUtil.logError(getClass(), "could not read font " + assetPath + ": " + e.getMessage());
		} finally {
			try {
				if (fileOutput != null) {
					fileOutput.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	@Override
	protected Void doInBackground(Void... params) {
		TypefaceManager typefaceManager = TypefaceManager.getInstance();
		typefaceManager.loadFontsFromAssets(context);

		for (String fontFileUrl : fontFileUrls) {
			// addTypeface logs and skips a null file, so one missing font does not stop the rest.
			typefaceManager.addTypeface(getFileFromAssets(fontFileUrl));
		}
		return null;
	}
}
