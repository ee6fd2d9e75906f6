/*
 * Static helpers for an Android app: locale switching, cache deletion, storage space, package and
 * device queries, view replacement, page search over the loaded edition and small UI shortcuts.
 * Most methods stand alone, but some build on others: the KB, MB and GB space figures divide the
 * byte figure, removeView and replaceView use getParent, openApp falls back to openMarketForApp,
 * and deleteCache recurses through deleteDir. No state is kept apart from the size constants.
 */
package com.velrinor.general.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.hp1112.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AndroidUtils {
	public static final String SELF_FLAG = "self";

	/**
	 * Binary multiples: 1024 bytes, then 1,048,576, then 1,073,741,824.
	 */
	public static final long		SIZE_KB							= 1024;
	public static final long		SIZE_MB							= 1024 * SIZE_KB;
	public static final long		SIZE_GB							= 1024 * SIZE_MB;
	
	// =============================================================================================================
	// General methods
	// =============================================================================================================

	private AndroidUtils() {
		// private constructor
	}

	/**
	 * Changes the configuration object that the resources returned and pushes it back, so later
	 * lookups through this Resources use the new locale; lang is a bare language code such as
	 * "nl".
	 */
	public static void changeLanguage(final String lang, Context context) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		Locale myLocale = new Locale(lang);
		conf.locale = myLocale;

		DisplayMetrics metrics = res.getDisplayMetrics();
		res.updateConfiguration(conf, metrics);
	}

	public static void deleteCache(final Context context) {
		final File dir = context.getCacheDir();
		if (dir != null && dir.isDirectory())
			deleteDir(dir);
	}

	/**
	 * Deletes depth-first, so a directory is already empty when its own delete runs. It stops at
	 * the first failed child and returns false, leaving the remaining entries in place. A plain
	 * file skips the loop and is deleted directly.
	 */
	private static boolean deleteDir(final File dir) {
		if (dir != null && dir.isDirectory()) {
			final String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				final boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
					return false;
			}
		}
		return dir != null && dir.delete();
	}

	public static String getApplicationName(final Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static long getExternalAvailableSpaceInBytes() {
		// Stays -1 when StatFs or the storage path throws.
		long availableSpace = -1L;

		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			
			// From API 18 the long getters are used. Before that, the int results are widened to
			// long before multiplying, so the product is computed in long arithmetic.
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2){
				long availableBlocks = stat.getAvailableBlocksLong();
				long blockSize = stat.getBlockSizeLong();
				availableSpace = availableBlocks * blockSize;
			} else {
				@SuppressWarnings("deprecation")
				long availableBlocks = stat.getAvailableBlocks();
				@SuppressWarnings("deprecation")
				long blockSize = stat.getBlockSize();
				availableSpace = availableBlocks * blockSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return availableSpace;
	}
	
	/**
	 * Integer division truncates, so 1.9 GB free reports 1, and the -1 failure value becomes 0 (-1
	 * / 1024 = 0). The KB and MB variants behave the same way.
	 */
	public static long getExternalAvailableSpaceInGB() {
		return getExternalAvailableSpaceInBytes() / SIZE_GB;
	}

	public static long getExternalAvailableSpaceInKB() {
		return getExternalAvailableSpaceInBytes() / SIZE_KB;
	}

	public static long getExternalAvailableSpaceInMB() {
		return getExternalAvailableSpaceInBytes() / SIZE_MB;
	}

	/**
	 * Returns null when the extension is not known to the platform MIME map.
	 */
	public static String getMimeType(final String path) {
		String mimeType = null;
		final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension != null) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return mimeType;
	}

	public static ViewGroup getParent(final View v) {
		return (ViewGroup) v.getParent();
	}

	/**
	 * "no_device_id" is returned only on SecurityException; getDeviceId itself can still return
	 * null when no identifier is available.
	 */
	public static String getUniqueId(final Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String result = "no_device_id";
		try {
			result = tm.getDeviceId();
		} catch (SecurityException e) {
			LoggingUtil.logError(AndroidUtils.class, "Must declare read phone permission!!");
		}

		return result;
	}

	public static int getVersionCode(final Context context) {
		int result = -1;
		try {
			result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			// ignored, -1 is returned
		}
		return result;
	}

	public static String getVersionName(final Context context) {
		String result = null;
		try {
			result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// ignored, null is returned
		}
		return result;
	}

	/**
	 * Copies in 81960-byte chunks until read returns -1 at end of stream; a read of 0 also ends
	 * the loop. Neither stream is flushed or closed here.
	 */
	public static void inputStreamToOutputStream(final InputStream is, final OutputStream os) throws IOException {
		final byte[] buffer = new byte[81960];
		int i = is.read(buffer, 0, buffer.length);
		while (i > 0) {
			os.write(buffer, 0, i);
			i = is.read(buffer, 0, buffer.length);
		}
	}

	public static boolean isDebuggable(final Context context) {
		final int flags = context.getApplicationInfo().flags;
		// FLAG_DEBUGGABLE mirrors the manifest's android:debuggable attribute, which debug builds
		// set.
		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isKindleFire() {
		// True only for manufacturer "Amazon" with model "Kindle Fire" or a model starting with
		// "KF".
		return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
	}

	public static boolean isPackageExisted(Activity activity, String targetPackage) {
		List<ApplicationInfo> packages;
		PackageManager pm;

		pm = activity.getPackageManager();
		// Scans every installed application and compares package names exactly.
		packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage))
				return true;
		}
		return false;
	}

	public static boolean isSdCardMounted() {
		final String state = Environment.getExternalStorageState();
		// A read-only mount also counts as mounted.
		return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	public static void openApp(Activity activity, String targetPackage) {
		PackageManager manager = activity.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(targetPackage);
		// The launch intent is null when the package is absent or has no launcher activity; its
		// store page opens then.
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			openMarketForApp(activity, targetPackage);
		}
	}

	public static void openMarketForApp(Activity activity, String targetPackage) {
		/** open the app store page (Amazon on Kindle Fire, Google Play otherwise). */
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		// startActivity throws ActivityNotFoundException if no installed app handles the store
		// URI.
		final String storePrefix = AndroidUtils.isKindleFire() ? "amzn://apps/android?p=" : "market://details?id=";
		goToMarket.setData(Uri.parse(storePrefix + targetPackage));
		activity.startActivity(goToMarket);
	}

	public static void removeView(final View v) {
		final ViewGroup parent = getParent(v);
		if (parent != null)
			parent.removeView(v);
	}

	public static void replaceView(View view, final View replacement) {
		final ViewGroup parent = getParent(view);
		if (parent != null) {
			// The index is taken before removal so the replacement lands at the same position. The
			// replacement is first detached from any old parent, since a view that still has a
			// parent cannot be added. If view has no parent, nothing changes.
			final int i = parent.indexOfChild(view);
			removeView(view);
			removeView(replacement);
			parent.addView(replacement, i);
		}
	}

	public static List<EditionIndex> searchPages(final String searchWord) {
		// The word is quoted so it matches literally; the word, titles and texts are lowercased,
		// and a text may run over several lines; a null word searches for "null".
		Pattern pattern = Pattern.compile("(.*)" + Pattern.quote(String.valueOf(searchWord).toLowerCase()) + "(.*)", Pattern.DOTALL);

		List<EditionIndex> searchResult = new ArrayList<EditionIndex>();
		// Results keep the page order, and a page is added once even when both its title and its
		// text match.
		for (EditionIndex page : VelrinorAppLoader.getInstance().getEditionIndices().getPages()) {
			String title = page.getTitle();
			String searchableText = page.getSearchableTextAsNormalString();

			if (pattern.matcher(title.toLowerCase()).matches() || pattern.matcher(searchableText.toLowerCase()).matches()) {
				// Add the current key to the return collection
				searchResult.add(page);
			}
		}
		
		return searchResult;
	}

	/**
	 * Sets background, uses setBackground from API level 16 on and setBackgroundDrawable before.
	 * @param view
	 * @param background
	 */
	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(View view, Drawable background) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	public static void showGenericLoadingError(final Context context) {
		// A null context skips the toast without error.
		if (context != null)
			Toast.makeText(context, context.getString(R.string.download_failure), Toast.LENGTH_LONG).show();
	}

	public static ProgressDialog showLoadingDialog(final Activity activity) {
		// Shows a dialog with an empty title and the loading message; the caller owns the returned
		// dialog and must dismiss it.
		return ProgressDialog.show(activity, "", activity.getString(R.string.loading));
	}

}
