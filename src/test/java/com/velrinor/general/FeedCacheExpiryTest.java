package com.velrinor.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrinor.general.model.entities.content_feed.ContentFeedSource;
import com.velrinor.general.model.entities.json.PageContentFeedSources;
import com.velrinor.general.util.DiskCacheUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Whether a cached copy of page 7's feed is still used, as its expire_seconds and expire_date say.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheExpiryTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Page 7's feed source as the page's JSON gives it, with the expiry fields set. */
	private static ContentFeedSource newsFeed(String expireSeconds, long expireDateFromNow) throws Exception {
		JSONObject page = new JSONObject(new String(Files.readAllBytes(
				Paths.get("src/main/expansion/localContent/page_112_241_2407.json")), StandardCharsets.UTF_8));
		JSONObject feed = page.getJSONArray("content_feeds").getJSONObject(0);
		feed.put("expire_seconds", expireSeconds);
		// An empty expire_date means none; otherwise it is written in the feed's own pattern at
		// the given offset from now, and a negative offset puts it in the past.
		feed.put("expire_date", expireDateFromNow == 0 ? ""
				: new SimpleDateFormat(ContentFeedSource.DATE_TIME_PATTERN).format(new Date(System.currentTimeMillis() + expireDateFromNow)));
		return new PageContentFeedSources(page).getFeedSources().get(0);
	}

	/** Caches the feed as a load from the web does, the given time ago, and asks whether the copy is still valid. */
	private static boolean cachedCopyValid(ContentFeedSource feed, long age) {
		Context context = RuntimeEnvironment.getApplication();
		DiskCacheUtil.writeFileToCache(context, feed.getFeedSource(), "<rss/>");
		// The copy's age comes from its file's modification time, so the test needs no waiting.
		DiskCacheUtil.getCachedFile(context, feed.getFeedSource()).setLastModified(System.currentTimeMillis() - age);
		return DiskCacheUtil.cachedContentFeedUrlValid(context, feed);
	}

	@Test
	public void cachedFeedIsValidUntilItsExpireSecondsOrExpireDateHavePassed() throws Exception {
		// expire_seconds "3600": an hour
		assertTrue(cachedCopyValid(newsFeed("3600", 0), 10 * MINUTE));
		// Two hours is past the 3600 seconds.
		assertFalse(cachedCopyValid(newsFeed("3600", 0), 2 * HOUR));
		// no expire_seconds: a day
		assertTrue(cachedCopyValid(newsFeed("", 0), 2 * HOUR));
		// The default day allows two hours but not two days.
		assertFalse(cachedCopyValid(newsFeed("", 0), 2 * DAY));
		// an expire_date still to come leaves the copy valid; once it has passed, a copy cached before it is expired
		assertTrue(cachedCopyValid(newsFeed("864000", 3 * DAY), 10 * MINUTE));
		// The date passed three days ago and the copy is four days old, so it was cached before
		// the date and is expired, although 864000 seconds (ten days) have not elapsed.
		assertFalse(cachedCopyValid(newsFeed("864000", -3 * DAY), 4 * DAY));
		// Cached one day ago, after the date had passed, the copy is valid for its ten days.
		assertTrue(cachedCopyValid(newsFeed("864000", -3 * DAY), DAY));
	}
}
