/*
 * Copies bundled font files from the app's assets to disk, builds a Typeface from each copy and
 * caches it in one shared instance under a name read from the font file itself.
 * loadFontsFromAssets drives the path: each asset goes through getFileFromAssets, then
 * addTypeface, which computes the cache key. Callers then look fonts up with getTypeface using
 * that key, so loading must run before lookups return anything.
 */
package com.velrinor.general.model.entities;

import android.content.Context;
import android.graphics.Typeface;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.TTFAnalyzer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class TypefaceManager {
	/** Directory where fonts are in assets folder */
	public static final String FONT_DIRECTORY = "fonts/";

	public static final String FONT_FUTURA_MEDIUM = FONT_DIRECTORY + "futura_medium.ttf";

	public static final String FONT_GILLSANS = FONT_DIRECTORY + "gillsans.ttf";

	public static final String FONT_HELVETICA = FONT_DIRECTORY + "Helvetica.ttf";

	private static final String FONT_HELVETICA_BOLD = FONT_DIRECTORY + "HelveticaBold.ttf";

	public static final String FONT_HELVETICA_NEUE = FONT_DIRECTORY + "HelveticaNeue.ttf";

	private static final String FONT_HELVETICA_NEUE_BOLD = FONT_DIRECTORY + "HelveticaNeueBold.ttf";

	public static final String FONT_ARIAL = FONT_DIRECTORY + "arial.ttf";

	private static final String FONT_ARIALMT = FONT_DIRECTORY + "ArialMT.ttf";


	public static final String FONT_ARIAL_BOLD = FONT_DIRECTORY + "ArialBold.ttf";

	private static final String FONT_ARIAL_BOLDMT = FONT_DIRECTORY + "Arial-BoldMT.otf";


	public static final String FONT_ARIAL_BOLD_ITALIC = FONT_DIRECTORY + "ArialBoldItalic.ttf";

	public static final String FONT_ARIAL_ITALIC = FONT_DIRECTORY + "ArialItalic.ttf";

	private static TypefaceManager instance;

	/** Cache of Typeface's. */
	private final Hashtable<String, Typeface> cache;


	/**
	 * Instantiates a new typeface manager.
	 */
	private TypefaceManager() {
		cache = new Hashtable<String, Typeface>();
	}


	/**
	 * Returns a disk copy of the asset so Typeface.createFromFile can read it, or null if opening
	 * the asset throws.
	 */
	public File getFileFromAssets(Context context, String fontAssetsPath) {
		File file = null;
		try {
			// The asset is opened before the cache file is fetched, so a missing asset fails here
			// and no cache file is written.
			InputStream inputStream = context.getAssets().open(fontAssetsPath);

			file = DiskCacheUtil.getCachedFile(context, fontAssetsPath);
			// The copy's true/false result is not read; once the asset has opened, the file is
			// returned whatever the copy did.
			writeFileFromInputStream(inputStream, file);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}


	/**
	 * Gets and initializes (if necessary) the Singleton instance.
	 * 
	 * @return The TypefaceManager instance.
	 */
	public static TypefaceManager getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (TypefaceManager.class) {
				if (instance == null) {
					instance = new TypefaceManager();
				}
			}
		}
		return instance;
	}


	/**
	 * For example "Helvetica Neue Bold" becomes "Helvetica Neue-Bold" and then
	 * "HelveticaNeue-Bold".
	 */
	public static String parseFontNameForJson(String fontName) {
		// joins " Bold" with a dash and drops all whitespace to match the font names used in the JSON
		return StringHelper.removeWhiteSpacesFromString(fontName.replace(" Bold", "-Bold"));
	}


	private boolean writeFileFromInputStream(InputStream inputStream, File file) {
		// Both streams are closed, whether the copy succeeds or fails.
		try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
			byte buf[] = new byte[1024];
			int len = 0;
			// A read of 0 or -1 ends the copy.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			return true;
		} catch (IOException e) {
			LoggingUtil.logError(getClass(), e.getMessage());
		}

		return false;
	}

	/** Add a Typeface to the Application's cache. */
	public void addTypeface(File fontFile) {

		if (fontFile == null) {
			LoggingUtil.logError(getClass(), "tried to load null font");
			return;
		}
		// The cache key comes from the name read out of the font file, not from the asset path; a
		// null or empty name skips the font without logging.
		String fontName = TTFAnalyzer.getPostscriptName(fontFile);
		if (!StringHelper.isEmptyOrNull(fontName)) {
			fontName = parseFontNameForJson(fontName);
			final Typeface tf = Typeface.createFromFile(fontFile);
			// A later font whose parsed name matches an earlier one replaces it in the cache.
			cache.put(fontName, tf);

		}

	}

	/**
	 * Gets a cached Typeface by its name.
	 * 
	 * @return The Typeface, or null if none is cached under that name.
	 */
	public Typeface getTypeface(String face) {
		// The name must be in the parsed form built by addTypeface, such as "HelveticaNeue-Bold",
		// or null comes back.
		return cache.get(face);
	}


	public void loadFontsFromAssets(Context context) {
		// Every call copies each asset to disk again before rebuilding its Typeface; these ten
		// fonts load for every app.
		addTypeface(getFileFromAssets(context, FONT_ARIAL));

		addTypeface(getFileFromAssets(context, FONT_ARIAL_BOLD));

		addTypeface(getFileFromAssets(context, FONT_ARIAL_BOLD_ITALIC));

		addTypeface(getFileFromAssets(context, FONT_ARIAL_ITALIC));

		addTypeface(getFileFromAssets(context, FONT_FUTURA_MEDIUM));

		addTypeface(getFileFromAssets(context, FONT_GILLSANS));

		addTypeface(getFileFromAssets(context, FONT_HELVETICA));

		addTypeface(getFileFromAssets(context, FONT_HELVETICA_BOLD));

		addTypeface(getFileFromAssets(context, FONT_HELVETICA_NEUE));

		addTypeface(getFileFromAssets(context, FONT_HELVETICA_NEUE_BOLD));


		// Two extra fonts are loaded only when the build's customer app constant is this value.
		if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC03386SBRCURnetMagazine) {

			addTypeface(getFileFromAssets(context, FONT_ARIALMT));

			addTypeface(getFileFromAssets(context, FONT_ARIAL_BOLDMT));

		}
	}


	@Override
	public String toString() {
		return cache.toString();
	}
}
