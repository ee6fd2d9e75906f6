// Stand-in for the Play APK expansion downloader library: Helpers. Expansion files live in the
// app's obb folder on external storage: <external storage>/Android/obb/<package>/, named
// main.<version>.<package>.obb or patch.<version>.<package>.obb.
package com.velrinor.general.util.play_apk_expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * The app's obb folder.
	 */
	public static String getSaveFilePath(Context c) {
		return Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "obb" + File.separator + c.getPackageName();
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return getSaveFilePath(c) + File.separator + fileName;
	}

	/**
	 * True when the file is in the obb folder with exactly fileSize bytes. A file of another size
	 * is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File fileForNewFile = new File(generateSaveFileName(c, fileName));
		if (fileForNewFile.exists()) {
			if (fileForNewFile.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				fileForNewFile.delete();
			}
		}
		return false;
	}
}
