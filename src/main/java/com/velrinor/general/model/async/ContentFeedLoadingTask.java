package com.velrinor.general.model.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velrinor.general.model.entities.content_feed.ContentFeed;
import com.velrinor.general.model.entities.content_feed.ContentFeedSource;
import com.velrinor.general.model.entities.content_feed.ContentFeeds;
import com.velrinor.general.model.listener.ContentFeedCallback;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.JsonUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Loads a list of feeds from the server or from the disk cache
 * and passes them to the callback.
 *
 */
public class ContentFeedLoadingTask extends AsyncTask<Void, Void, Void> {
	
	private final Context context;
	private final ContentFeedCallback callback;
	private final List<ContentFeedSource> feedsToLoad;
	/**
	 * Filled on the background thread and read in onPostExecute on the main thread after
	 * doInBackground ends.
	 */
	private final ContentFeeds contentFeeds = new ContentFeeds();
	
	
	public ContentFeedLoadingTask(ContentFeedCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
		this.feedsToLoad = new ArrayList<ContentFeedSource>();
	}
	
	
	public void addFeedToListToLoad(ContentFeedSource feedToLoad) {
		this.feedsToLoad.add(feedToLoad);
	}
	
	
	public void addFeedsToListToLoad(List<ContentFeedSource> feedToLoad) {
		this.feedsToLoad.addAll(feedToLoad);
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {

		// Feeds are loaded one after another; a feed that yields null is left out, so the result
		// may hold fewer feeds than were asked for.
		for (int i=0 ; i<feedsToLoad.size() ; i++) {
			// get next feedSource to load
			final ContentFeedSource feedSource = feedsToLoad.get(i);
			// load and create the feed from the feedSource
			final ContentFeed newFeed = createFeedFromSource(feedSource);
			
			if (newFeed != null) {
				// add the feed to ContentFeeds
				contentFeeds.addFeed(newFeed);
			}
		}

		return null;
	}


	/**
	 * Loads and return ContentFeed from ContentFeedSource
	 * 
	 * @param feedSource
	 * @return
	 */
	private ContentFeed createFeedFromSource(ContentFeedSource feedSource) {
		
		// feeds from a local network address are skipped
		if (feedSource.getFeedSource().contains("192.168")) {
			// A null result here counts the same as a failed load.
			return null;
		} else {	

			// create sharedPreference "is_expire_on_launch" and add expression
			this.createExpireSharedPreferences(feedSource, feedSource.isExpireOnLaunch(), "is_expire_on_launch");
			// create sharedPreference "is_expire_on_sleep" and add expression
			this.createExpireSharedPreferences(feedSource, feedSource.isExpireOnSleep(), "is_expire_on_sleep");
			// create sharedPreference "is_expire_on_exit" and add expression
			this.createExpireSharedPreferences(feedSource, feedSource.isExpireOnExit(), "is_expire_on_exit");
			
			// check if the url has been cache
			final boolean isCachedFileUrlChecked = DiskCacheUtil.cachedContentFeedUrlValid(context, feedSource);

			// get json from the server only if the file has not been cached before
			String json = isCachedFileUrlChecked ? loadFeedFromCache(feedSource) : loadFeedFromWeb(feedSource);
	
			// A cached read that gives nothing is tried once more from the cache; a failed web
			// load is not retried.
			if (StringHelper.isEmpty(json) && isCachedFileUrlChecked) {
				// nothing loaded, try the disk cache again
				json = loadFeedFromCache(feedSource);
			}
			
			// JsonUtils.RESULT_ERROR is the marker loadFeedFromCache returns when the cached file is
			// missing, so it must count as failure too.
			final boolean jsonError = StringHelper.isEmpty(json) || json.equals(JsonUtils.RESULT_ERROR);
			// successfully loaded the file, check if the json content is not empty. create JSON from it, and set it to ContentFeed
			return jsonError ? null : new ContentFeed(feedSource.getName(), json);

		}
	}


	
	/**
	 * Loads the feed from the web.
	 * 
	 * <param name="feedSource">The feed to load from web</param>
	 * <returns>The feed content from the web or an empty string</returns>
	 */
	private String loadFeedFromWeb(ContentFeedSource feedSource) {
		LoggingUtil.logDebug("feeds", feedSource + " is loaded from web");
		
		// A new client per call with default params, so no timeouts are set here.
		final HttpParams params = new BasicHttpParams();
		final DefaultHttpClient httpclient = new DefaultHttpClient(params);
		final String urlString = feedSource.getFeedSource();
		final HttpGet request = new HttpGet(urlString);
		HttpResponse response;
		String json = "";
		
		try {
			response = httpclient.execute(request);
			// An error answer's body is not the feed: it is neither cached nor returned.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = StringHelper.convertInputStreamToString(response.getEntity().getContent());
				
				// Every successful response is written to the disk cache, even an empty body.
				DiskCacheUtil.writeFileToCache(context, urlString, json);
			}
			
		} catch (IOException e) {
			LoggingUtil.logError(ContentFeedLoadingTask.class, "No connection to server: " + e.getMessage());
			// An empty string is the failure value that createFeedFromSource checks for.
			json = "";
		}
		
		return json;
	}


	/**
	 * Loads the feed from the cache.
	 * 
	 * <param name="feedSource">The feed to load from the cache</param>
	 * <returns>The feed content from the cache or "error_loading_json"</returns>
	 */
	private String loadFeedFromCache(ContentFeedSource feedSource) {
		LoggingUtil.logDebug("feeds", feedSource + " is loaded from cache");
		
		final File cachedFile = DiskCacheUtil.getCachedFile(context, feedSource.getFeedSource());

		String json;
		try {
			// The stream opened here is not closed in this method.
			json = StringHelper.convertInputStreamToString(new FileInputStream(cachedFile));
		} catch (FileNotFoundException e) {
			LoggingUtil.logError(ContentFeedLoadingTask.class, "Cached file not found: " + e.getMessage());
			json = JsonUtils.RESULT_ERROR;
		}
		
		return json;
	}
	

	/**
	 * Create preference with boolean about 'Expire Feed' functionality
	 * 
	 * @param feedSource
	 * @param isExpired
	 * @param preferenceName
	 */
	private void createExpireSharedPreferences(ContentFeedSource feedSource, boolean isExpired, String preferenceName) {
		// Holds a single entry keyed by the feed URL, so the loop below writes one boolean.
		final Map<String, Boolean> isExpireOnLaunch = new HashMap<String, Boolean>();
		isExpireOnLaunch.put(feedSource.getFeedSource(), isExpired);
		
		// Each flag has its own preferences file, named by preferenceName, keyed by feed URL.
		final SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// set preferences property
		final SharedPreferences.Editor editor = preferences.edit();
		// add each value by looping through property
		for (String eachKey : isExpireOnLaunch.keySet()) {
			editor.putBoolean(eachKey, isExpireOnLaunch.get(eachKey));
		}
		// commit writes synchronously, which is allowed here because this runs off the main
		// thread.
		editor.commit();
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Fails only when no feed at all loaded; partial success goes to contentFeedsLoaded.
		if (contentFeeds.isEmpty()) {
			noContentFeedsFromServerReceived();
		} else {
			contentFeedsFromServerReceived(contentFeeds);
		}
	}
	
	
	private void contentFeedsFromServerReceived(ContentFeeds contentFeeds) {
		callback.contentFeedsLoaded(contentFeeds);
	}


	private void noContentFeedsFromServerReceived() {
		callback.contentFeedsFailed();
	}
}
