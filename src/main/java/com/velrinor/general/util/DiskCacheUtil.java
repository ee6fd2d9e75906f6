package com.velrinor.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.content_feed.ContentFeedSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;

public class DiskCacheUtil {

	/**
	 * 5184000000 ms is 60 days, which is 60 * 86400000.
	 */
	public static final long CACHE_TIME_TRESHOLD = 5184000000L;

	/**
	 * Valid only when cached, not cached before an expire date that has passed, and not older than
	 * its expiration time, in that order.
	 */
	public static boolean cachedContentFeedUrlValid(Context context, ContentFeedSource feed) {
		boolean valid = false;
		String url = feed.getFeedSource();
		if (isUrlCached(context, url)) {
			if (isUrlOlderThanDate(context, feed)) {
				LoggingUtil.logDebug("feeds", "expired date!");
			} else if (isUrlOlderThanSeconds(context, url, feed.getExpirationTimeInSeconds() * 1000)) {
				LoggingUtil.logDebug("feeds", "expired seconds!");
			} else {
				LoggingUtil.logDebug("feeds", "content feed is valid!");
				valid = true;
			}
		} else {
			LoggingUtil.logDebug("feeds", "content feed was not cached!");
		}
		return valid;
	}

	public static boolean cachedContentUrlValid(Context context, String url) {
		return cachedUrlValid(context, url, CACHE_TIME_TRESHOLD);
	}

	public static boolean cachedUrlValid(Context context, String url, long lastTimeCachedInMilliseconds) {
		// lastModified is 0 for a missing file, so age is then the whole epoch; the && with
		// isUrlCached still decides the result.
		boolean isNotOldCachedFile = System.currentTimeMillis() - lastTimeCached(context, url) < lastTimeCachedInMilliseconds;
		return isUrlCached(context, url) && isNotOldCachedFile;
	}

	public static boolean isUrlOlderThanDate(Context context, ContentFeedSource feedSource) {
		Date cachedDate = new Date(lastTimeCached(context, feedSource.getFeedSource()));
		// False when the feed has no expire date, whatever the file's timestamp; true once the expire
		// date has passed for a copy cached before it.
		return feedSource.hasExpireDate() && cachedDate.before(feedSource.getExpireDate()) && feedSource.getExpireDate().before(new Date());
	}

	public static boolean isUrlOlderThanSeconds(Context context, String url, long expirationTimeInMilliseconds) {
		return !(System.currentTimeMillis() - lastTimeCached(context, url) < expirationTimeInMilliseconds);
	}

	public static void clearFeedsFromMemory() {
		VelrinorAppLoader.getInstance().deleteLoadedFeeds();
	}

	public static void deleteCacheFromExpiredFeed(Context context, String filename) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Activity.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();
		for (Entry<String, ?> entry : map.entrySet()) {
			LoggingUtil.logDebug("feeds", filename + ", " + entry.getKey() + ": " + entry.getValue().toString());

			String url = entry.getKey();
			// Every value in this preferences file must be a Boolean, or the cast throws
			// ClassCastException.
			boolean expired = (Boolean) entry.getValue();
			if (expired) {
				deleteFeedsFromCache(context, url);
				clearFeedsFromMemory();
			}
		}
	}

	public static void deleteFeedsFromCache(Context context, String url) {
		File f = getCachedFile(context, url);
		f.delete();
	}

	public static boolean isUrlCached(Context context, String url) {
		File f = getCachedFile(context, url);
		return f.exists();
	}

	private static long lastTimeCached(Context context, String url) {
		return getCachedFile(context, url).lastModified();
	}

	// the cache file is named after the hash code of the url
	public static File getCachedFile(Context context, String url) {
		// Different urls with the same hashCode share one cache file and overwrite each other.
		String filename = String.valueOf(url.hashCode());
		File f = new File(context.getCacheDir(), filename);
		return f;
	}

	public static void writeFileToCache(Context context, String url, String data) {
		File f = getCachedFile(context, url);
		// Writes with the platform default charset; the writer and the file are closed even if
		// write throws.
		try (FileOutputStream fos = new FileOutputStream(f);
			 OutputStreamWriter writer = new OutputStreamWriter(fos)) {
			writer.write(data);
		} catch (IOException e) {
			LoggingUtil.logError(DiskCacheUtil.class, "Error writing to cache: " + e.getMessage());
		}
	}

}
