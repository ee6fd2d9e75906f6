// Stand-in for the Play APK expansion zip library: APEZProvider, a read-only ContentProvider that
// serves the entries of the app's expansion files (main and patch of the installed version code,
// from the obb folder). content://<authority>/<entry path> opens the entry (stored entries only,
// as a descriptor into the zip file); query lists entries with their place in the zip.
package com.velrinor.general.util.play_apk_expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

public abstract class APEZProvider extends ContentProvider {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_ZIP_FILE = "zip_file";
	public static final String COLUMN_FILE_OFFSET = "offset";
	public static final String COLUMN_COMPRESSED_LENGTH = "compressed_length";
	public static final String COLUMN_UNCOMPRESSED_LENGTH = "uncompressed_length";
	public static final String COLUMN_CRC32 = "crc32";
	public static final String COLUMN_COMPRESSION_TYPE = "compression_type";

	private static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_FILE_NAME, COLUMN_ZIP_FILE, COLUMN_FILE_OFFSET, COLUMN_COMPRESSED_LENGTH,
			COLUMN_UNCOMPRESSED_LENGTH, COLUMN_CRC32, COLUMN_COMPRESSION_TYPE };

	private static final String TAG = "APEZProvider";

	private ZipResourceFile zipFile;

	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		// The expansion file may arrive later, so it is opened at the first request.
		return true;
	}

	/**
	 * The app's expansion files, opened once they are there; null until then.
	 */
	private synchronized ZipResourceFile getZipFile() {
		if (zipFile == null) {
			try {
				int versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
				zipFile = APKExpansionSupport.getAPKExpansionZipFile(getContext(), versionCode, versionCode);
			} catch (NameNotFoundException e) {
				Log.e(TAG, "No package info", e);
			} catch (IOException e) {
				Log.e(TAG, "Cannot read the expansion file", e);
			}
		}
		return zipFile;
	}

	/**
	 * The entry path of a content URI: its path after the authority, without the leading slash.
	 */
	private static String getEntryPath(Uri uri) {
		String path = uri.getPath();
		if (path == null) {
			return "";
		}
		return path.startsWith("/") ? path.substring(1) : path;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		Log.i(TAG, "openAssetFile " + uri + " mode " + mode);
		ZipResourceFile zip = getZipFile();
		if (zip == null) {
			throw new FileNotFoundException("No expansion file for " + uri);
		}
		AssetFileDescriptor descriptor = zip.getAssetFileDescriptor(getEntryPath(uri));
		if (descriptor == null) {
			throw new FileNotFoundException("No stored entry for " + uri);
		}
		return descriptor;
	}

	/**
	 * One row per entry: all entries for a URI with no entry path, else the named entry (no row
	 * when there is none). Selection and sort order are not used.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.i(TAG, "query " + uri);
		String[] columns = projection != null ? projection : ALL_COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		ZipResourceFile zip = getZipFile();
		if (zip == null) {
			return cursor;
		}
		String entryPath = getEntryPath(uri);
		ZipResourceFile.ZipEntryRO[] entries = zip.getAllEntries();
		for (int i = 0; i < entries.length; i++) {
			ZipResourceFile.ZipEntryRO entry = entries[i];
			if (entryPath.length() == 0 || entryPath.equals(entry.mFileName)) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					row[c] = columnValue(columns[c], i, entry);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	private static Object columnValue(String column, int index, ZipResourceFile.ZipEntryRO entry) {
		if (COLUMN_ID.equals(column)) {
			return index;
		} else if (COLUMN_FILE_NAME.equals(column)) {
			return entry.mFileName;
		} else if (COLUMN_ZIP_FILE.equals(column)) {
			return entry.mZipFileName;
		} else if (COLUMN_FILE_OFFSET.equals(column)) {
			return entry.mOffset;
		} else if (COLUMN_COMPRESSED_LENGTH.equals(column)) {
			return entry.mCompressedLength;
		} else if (COLUMN_UNCOMPRESSED_LENGTH.equals(column)) {
			return entry.mUncompressedLength;
		} else if (COLUMN_CRC32.equals(column)) {
			return entry.mCRC32;
		} else if (COLUMN_COMPRESSION_TYPE.equals(column)) {
			return entry.mMethod;
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// The library returns the fixed type vnd.android.cursor.item/asset. This stub guesses the
		// type from the entry name and gives null for an unknown extension.
		return URLConnection.guessContentTypeFromName(getEntryPath(uri));
	}

	/**
	 * Unlike this stub, the library's provider does not throw on writes: insert gives null, and
	 * delete and update give 0.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The expansion file is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The expansion file is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The expansion file is read-only");
	}
}
