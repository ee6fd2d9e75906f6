// Stand-in for the Play APK expansion zip library: APKExpansionSupport, which opens the app's
// expansion files from its obb folder (see Helpers.getSaveFilePath).
package com.velrinor.general.util.play_apk_expansion.zipfile;

import android.content.Context;
import android.util.Log;

import com.velrinor.general.util.play_apk_expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/**
	 * Opens main.<mainVersion>.<package>.obb and, over it, patch.<patchVersion>.<package>.obb, each
	 * only if its version is above 0 and the file is in the obb folder. Null when neither is
	 * there; IOException when one that is there is no readable zip.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		ZipResourceFile zipFile = null;
		if (mainVersion > 0) {
			zipFile = open(ctx, zipFile, Helpers.getExpansionAPKFileName(ctx, true, mainVersion));
		}
		if (patchVersion > 0) {
			zipFile = open(ctx, zipFile, Helpers.getExpansionAPKFileName(ctx, false, patchVersion));
		}
		return zipFile;
	}

	private static ZipResourceFile open(Context ctx, ZipResourceFile zipFile, String fileName) throws IOException {
		String path = Helpers.generateSaveFileName(ctx, fileName);
		if (!new File(path).isFile()) {
			Log.i("APKExpansionSupport", "No expansion file " + path);
			return zipFile;
		}
		Log.i("APKExpansionSupport", "Opening expansion file " + path);
		if (zipFile == null) {
			return new ZipResourceFile(path);
		}
		zipFile.addPatchFile(path);
		return zipFile;
	}
}
