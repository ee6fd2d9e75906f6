package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.entities.TypefaceManager;

import java.util.List;

/**
 * Fills TypefaceManager off the main thread: first the fonts bundled in the assets, then the
 * app's own font files, which the app's font URLs name and the assets' font folder holds too.
 * Fonts are keyed by name, so an app font with the name of a bundled one replaces it.
 */
public class LoadFontsTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<String> fontFileUrls;

	public LoadFontsTask(Context context, List<String> fontFileUrls) {
		super();
		this.context = context;
		this.fontFileUrls = fontFileUrls;
	}

	@Override
	protected Void doInBackground(Void... params) {
		TypefaceManager typefaceManager = TypefaceManager.getInstance();
		// Bundled fonts load first so that the app fonts added after them can replace any that
		// share a name.
		typefaceManager.loadFontsFromAssets(context);

		for (String fontFileUrl : fontFileUrls) {
			String fontFileName = fontFileUrl.substring(fontFileUrl.lastIndexOf('/') + 1);
			// addTypeface logs and skips a null file, so one missing font does not stop the rest.
			typefaceManager.addTypeface(typefaceManager.getFileFromAssets(context, TypefaceManager.FONT_DIRECTORY + fontFileName));
		}
		return null;
	}
}
