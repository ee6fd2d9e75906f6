/*
 * Tests page 7's feed: its fetch, its display in text layers and in a collection list, how its
 * cache copy is kept, and what happens with a cut-off cached copy or an error answer. Before each
 * test the feeds held in memory are cleared and a FeedServer is started, and it is stopped after
 * each test, so tests share no feed state but the disk cache. openFeedPage opens the reader on
 * page 7 and waits until the feed's title shows. shownList and onScreen let the list test find the
 * collection list and compare its screen position with that of other layers.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.util.DiskCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.FeedServer;

/**
 * Page 7 names the feed http://localhost:8765/feed.xml, which the feed server's stand-in
 * (stubs/servers/standin/FeedServer) serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class ContentFeedTest {

	/**
	 * The URL page 7 names; DiskCacheUtil keys the cached copy by it, so writes and lookups here
	 * must use the same string.
	 */
	private static final String FEED_URL = "http://localhost:8765/feed.xml";

	private FeedServer server;

	@Before
	public void serveFeed() throws Exception {
		// as in a freshly started app, no feed is held in memory from an earlier test
		DiskCacheUtil.clearFeedsFromMemory();
		// requested() later shows which paths the reader fetched from this server.
		server = FeedServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static EditionActivity openFeedPage() throws Exception {
		EditionActivity reader = ReaderPages.open();
		ReaderPages.goToPage(7);
		View screen = reader.getWindow().getDecorView();
		// Waits rather than running a fixed time, since the fetch runs in the background; on
		// failure the message lists the texts that were shown.
		assertTrue(AppRunner.shownTexts(screen).toString(), ReaderPages.waitUntil(() -> AppRunner.shownTexts(screen).contains("Velrinor Cartoon News")));
		return reader;
	}

	private static ListView shownList(View view) {
		// Depth first, returns the first shown ListView with an adapter, or null when there is
		// none.
		if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int[] onScreen(View view) {
		// Holds x at index 0 and y at index 1.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	@Test
	public void feedPageFetchesTheFeedFillsItsLayersAndCachesItUntilTheReaderCloses() throws Exception {
		EditionActivity reader = openFeedPage();

		assertTrue(server.requested().contains("/feed.xml"));
		List<String> texts = AppRunner.shownTexts(reader.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("02-01-2020"));
		File cached = DiskCacheUtil.getCachedFile(RuntimeEnvironment.getApplication(), FEED_URL);
		// The cache holds the feed's XML as the server sent it.
		assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8).contains("<title>Velrinor Cartoon News</title>"));
		// the hotspot's link comes from the feed too
		ReaderPages.tap("708");
		// Answers the dialog the hotspot shows and returns the browser intent it started.
		Intent browser = ReaderPages.pressOkOnDialog();
		assertEquals("http://www.velrinor.example/news/", browser.getDataString());

		// Closing the reader is the step that deletes the cached copy.
		ReaderPages.close(reader);

		// expire_on_exit
		assertFalse(cached.exists());
	}

	@Test
	public void aCachedFeedThatIsNotWellFormedShowsTheFeedPageWithoutItsTexts() throws Exception {
		// the copy cached a moment ago was cut off
		DiskCacheUtil.writeFileToCache(RuntimeEnvironment.getApplication(), FEED_URL, "<rss><channel><title>Velrinor Cartoon News</title><item><title>Jerry");
		EditionActivity reader = ReaderPages.open();
		ReaderPages.goToPage(7);
		// A fixed run, because nothing is expected to show that could be waited for.
		AppRunner.run(2000);

		List<String> texts = AppRunner.shownTexts(reader.getWindow().getDecorView());
		assertFalse(texts.toString(), texts.contains("Velrinor Cartoon News"));
		assertFalse(texts.toString(), texts.contains("Jerry"));
		// No request was made, so the cut-off cached copy was used, not replaced.
		assertTrue(server.requested().isEmpty());
		ReaderPages.close(reader);
	}

	@Test
	public void anErrorAnswerFromTheFeedsServerIsNeitherTakenForTheFeedNorCached() throws Exception {
		// the server no longer has the feed: it answers 404 with its error page
		((HttpServer) ReflectionHelpers.getField(server, "server")).removeContext("/feed.xml");
		EditionActivity reader = ReaderPages.open();
		ReaderPages.goToPage(7);
		AppRunner.run(2000);

		assertFalse(DiskCacheUtil.getCachedFile(RuntimeEnvironment.getApplication(), FEED_URL).exists());
		ReaderPages.close(reader);
	}

	@Test
	public void collectionLayerListsTheFeedItemsAtItsPlaceAndOpensAnItemsLink() throws Exception {
		EditionActivity reader = openFeedPage();
		View screen = reader.getWindow().getDecorView();

		ListView list = shownList(screen);
		assertNotNull(list);
		// The feed has three items and each gets one row.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(List.of("Jerry finds the big cheese", "Tom learns to play the piano", "Spike guards the garden"), AppRunner.shownTexts(list));
		// no item template shows outside the list
		assertEquals(1, Collections.frequency(AppRunner.shownTexts(screen), "Jerry finds the big cheese"));
		assertFalse(AppRunner.shownTexts(screen).contains("Headline"));
		// 704 starts where 702 does across (x 40) and where 708 does down (y 140)
		assertEquals(onScreen(ReaderPages.layerView("702"))[0], onScreen(list)[0]);
		assertEquals(onScreen(ReaderPages.layerView("708"))[1], onScreen(list)[1]);

		// Counted before the tap, so exactly one new dialog can be checked.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Layer 707 in the second row, the "Tom learns to play the piano" item.
		ReaderPages.tap(ReaderPages.layerViews(list.getChildAt(1), "707").get(0));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		Intent browser = ReaderPages.pressOkOnDialog();
		// The link is the second item's own, not the page's.
		assertEquals("http://www.velrinor.example/news/piano.html", browser.getDataString());
		ReaderPages.close(reader);
	}
}
