package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.entities.TypefaceManager;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.play_apk_expansion.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Fills TypefaceManager off the main thread: first the fonts bundled in the assets, then the
 * app's own font files, which are read from the expansion file. Fonts are keyed by name, so an
 * app font with the name of a bundled one replaces it.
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
	 * Copies the font's expansion entry to its disk cache file, because Typeface.createFromFile
	 * needs a real file. Returns null when the entry is missing or cannot be copied.
	 */
	private File getFileFromExpansion(String fontFileUrl) {
		LocalFile localFile = new LocalFile(context, fontFileUrl);
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		File file = null;
		try {
			inputStream = LocalFile.EXPANSION_FILE.getInputStream(localFile.getPathToFileInsideZip());
			if (inputStream != null) {
				File cachedFile = DiskCacheUtil.getCachedFile(context, fontFileUrl);
				fileOutput = new FileOutputStream(cachedFile);
				AndroidUtils.inputStreamToOutputStream(inputStream, fileOutput);
				file = cachedFile;
			} else {
				LoggingUtil.logError(getClass(), "font not found in expansion file: " + fontFileUrl);
			}
		} catch (IOException e) {
			LoggingUtil.logError(getClass(), "could not read font " + fontFileUrl + ": " + e.getMessage());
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
			typefaceManager.addTypeface(getFileFromExpansion(fontFileUrl));
		}
		return null;
	}
}
