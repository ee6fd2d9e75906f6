/*
 * Holds the state of one opened app edition in a single shared instance: its ids, the matching App
 * and Edition, the loaded content feeds and the layers of custom menu pages. init must run first.
 * It records the ids, looks up the App and Edition in the lists it is given, and loads the
 * edition's page index from a local JSON file. loadPage then reads page JSON on demand, loads any
 * content feeds the page names that are not yet held, and passes the JSON to a
 * PageLoadingListener. loadCustomMenuPageFragment uses loadPage to gather menu layers.
 */
package com.velrinor.general.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.model.async.ContentFeedLoadingTask;
import com.velrinor.general.model.async.LoadJsonArrayFromLocalTask;
import com.velrinor.general.model.async.LoadJsonObjectFromLocalTask;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.content_feed.ContentFeedSource;
import com.velrinor.general.model.entities.content_feed.ContentFeeds;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.entities.json.EditionIndices;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.general.model.entities.json.PageContentFeedSources;
import com.velrinor.general.model.listener.ContentFeedCallback;
import com.velrinor.general.model.listener.JsonArrayCallback;
import com.velrinor.general.model.listener.JsonObjectCallback;
import com.velrinor.general.model.listener.PageLoadingListener;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader singleton which get data about a layer gloss app and loads its parts
 * on demand
 */
@SuppressLint("DefaultLocale")
public class VelrinorAppLoader {

	/**
	 * Reported by init after the edition index file has loaded. It reports initialized when both
	 * the app and the edition were found, and failed otherwise or when loading fails.
	 */
	public interface AppLoaderCallback {

		void appLoaderFailed();

		void appLoaderIsInitialized();

	}

	private static volatile VelrinorAppLoader instance;

	public static VelrinorAppLoader getInstance() {
		if (instance == null) {
			synchronized (VelrinorAppLoader.class) {
				if (instance == null) {
					instance = new VelrinorAppLoader();
				}
			}
		}
		return instance;
	}

	private App app;
	/**
	 * Emptied by init and filled by fetchCustomMenuLayers. getCustomMenuLayerList hands out this
	 * same list, so callers see layers added later.
	 */
	private ArrayList<JSONObject> customMenuLayerList = new ArrayList<JSONObject>();

	Edition edition;
	VelriNorApp velriNorApp;
	/**
	 * One feeds object is kept for the life of the loader. Loaded feeds are copied into it and
	 * deleteLoadedFeeds empties it, so loadContentFeeds skips any feed it already holds.
	 */
	ContentFeeds loadedFeeds = ContentFeeds.createEmptyRssFeeds();

	/**
	 * Holds the last "layers" array read from a custom menu page; each page that finishes loading
	 * overwrites it.
	 */
	JSONArray customMenuLayers;

	private VelrinorAppLoader() {
	}

	/**
	 * Adds every object of the given array to the custom menu layer list
	 * 
	 * @param jsonArray
	 *            the layers to add
	 */
	final void fetchCustomMenuLayers(JSONArray jsonArray) {
		// An entry that is not a JSON object is logged and skipped, and the remaining entries are
		// still added.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item;
			try {
				item = jsonArray.getJSONObject(i);
				getCustomMenuLayerList().add(item);
			} catch (JSONException e) {
				LoggingUtil.logError(PageFragment.class, "Error parsing json: " + e.getMessage());
			}

		}
	}

	/**
	 * Fetches all editionIndexes for this edition
	 */
	private void fetchEditionIndex(final Context context, final AppLoaderCallback callback) {
		JsonArrayCallback jsonCallback = new JsonArrayCallback() {

			// The indices are attached only when init found the edition. The callback fires either
			// way, and it reports initialized only if both the app and edition lookups succeeded.
			private EditionIndices editionIndicesLoaded(JSONArray jsonArray) {
				EditionIndices editionIndices = EditionIndices.fromJson(jsonArray, context);
				if (edition != null) {
					edition.setEditionIndices(editionIndices);
				}
				
				if (isInitialized()) {
					callback.appLoaderIsInitialized();
				} else {
					callback.appLoaderFailed();
				}
				return editionIndices;
			}

			@Override
			public void jsonArrayCacheOnly(JSONArray jsonArray) {
				editionIndicesLoaded(jsonArray);
			}

			@Override
			public void jsonArrayFromLocal(JSONArray jsonArray) {
				editionIndicesLoaded(jsonArray);
			}

			@Override
			public void jsonArrayFromServer(JSONArray jsonArray) {
				editionIndicesLoaded(jsonArray);
			}

			@Override
			public void jsonArrayFromServerAndCache(JSONArray jsonArrayServer, JSONArray jsonArrayCache) {
				EditionIndices editionIndices = editionIndicesLoaded(jsonArrayServer);
				// Pages that are in the cached index but not the fresh one lose both their cached
				// page file and their thumbnail. The log line is written only when the page file
				// was deleted, and notes whether the thumbnail went too.
				List<EditionIndex> pagesToDelete = EditionIndices.findPagesToDelete(
						EditionIndices.fromJson(jsonArrayCache, context), editionIndices);
				for (EditionIndex page : pagesToDelete) { //delete pages which aren't there anymore from cache
					String cacheUrl = VelriNorApp.getPageUrl(velriNorApp.getBrandID(), velriNorApp.getCustomerID(), velriNorApp.getAppID(),
							velriNorApp.getEditionID(), page.getId());
					boolean pageDeleted = DiskCacheUtil.getCachedFile(context, cacheUrl).delete();
					boolean thumbDeleted = DiskCacheUtil.getCachedFile(context, page.getThumbImageUrl()).delete();
					if (pageDeleted) {
						LoggingUtil.logDebug("velrinorCaching", "Page number " + page.getId() + " was deleted and thumbnail "
								+ (thumbDeleted ? "too" : "not"));
					}
				}

			}

			@Override
			public void jsonFail() {
				callback.appLoaderFailed();
			}

		};

		// For app 3 and edition 7 this reads "/edition_index_3_7.json".
		String url = String.format("/edition_index_%1$s_%2$s.json", velriNorApp.getAppID(), velriNorApp.getEditionID());

		new LoadJsonArrayFromLocalTask(context, jsonCallback).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private App findApp(Apps apps) {
		// Lookups take string ids, so the int id is converted to its decimal form first.
		return apps.findApp("" + velriNorApp.getAppID());
	}

	private Edition findEdition(Editions editions) {
		return editions.findEdition("" + velriNorApp.getEditionID());
	}

	/**
	 * initializes the loader. The response for this method is entirely placed
	 * within the callback.
	 */
	private synchronized void init(int brandId, int customerId, int appId, int editionId, Apps apps, Editions editions, Context context,
			AppLoaderCallback callback) {
		// The ids are stored first because findApp, findEdition, fetchEditionIndex and later
		// loadPage all read them from velriNorApp.
		velriNorApp = new VelriNorApp(brandId, customerId, appId, editionId);
		// Drops the layers gathered for a previously opened edition.
		customMenuLayerList.clear();
		app = findApp(apps);
		edition = findEdition(editions);
		// Asynchronous: isInitialized can still be false when init returns, and the callback is
		// the only signal that loading is done.
		fetchEditionIndex(context, callback);
	}

	public void deleteLoadedFeeds() {
		loadedFeeds.deleteContentFeeds();
	}

	/**
	 * returns the evaluation of the given content source by the content feeds
	 */
	public String evaluateContentSource(String contentSource) {
		// Gives an empty string when there is no feeds object; otherwise the loaded feeds evaluate
		// the source text.
		return loadedFeeds == null ? "" : loadedFeeds.evaluateContent(contentSource);
	}

	public App getApp() {
		return app;
	}

	public int getAppId() {
		// -1 means init found no app for the recorded id.
		return this.getApp() != null ? this.getApp().getIdAsInt() : -1;
	}

	public ArrayList<JSONObject> getCustomMenuLayerList() {
		return customMenuLayerList;
	}

	public Edition getEdition() {
		return edition;
	}

	public EditionIndices getEditionIndices() {
		Edition edition = getEdition();
		// Never returns null: without an edition or a loaded index it falls back to
		// EditionIndices.createEmptyEditionIndices().
		return edition != null && edition.getEditionIndices() != null ? edition.getEditionIndices() : EditionIndices.createEmptyEditionIndices();
	}

	public ContentFeeds getLoadedFeeds() {
		return loadedFeeds;
	}

	/**
	 * Synchronized, as is the private overload, so two inits cannot interleave their field
	 * updates. The index load each one starts still completes after the lock is released.
	 */
	public synchronized void init(VelriNorApp application, Apps apps, Editions editions, Context context, AppLoaderCallback callback) {
		init(application.getBrandID(), application.getCustomerID(), application.getAppID(), application.getEditionID(), apps, editions, context, callback);
	}

	public boolean isInitialized() {
		return edition != null && app != null;
	}

	public void loadContentFeeds(final Context context, final PageLoadingListener listener, PageContentFeedSources pageContentFeedSources,
			final String pageId, final View pageViewer, final JSONObject json) {

		ContentFeedCallback callback = new ContentFeedCallback() {

			@Override
			public void contentFeedsFailed() {
				// A feed failure still completes the page, so it is shown without the feed content
				// instead of waiting forever.
				listener.onLoadingComplete(pageId, pageViewer, json);
			}

			@Override
			public void contentFeedsLoaded(ContentFeeds loadedFeeds) {
				// Newly loaded feeds are copied into the shared object rather than replacing it,
				// so the references held by other code stay current.
				VelrinorAppLoader.this.loadedFeeds.copyContentFeeds(loadedFeeds);
				listener.onLoadingComplete(pageId, pageViewer, json);
			}

		};

		ContentFeedLoadingTask contentFeedLoadingTask = new ContentFeedLoadingTask(callback, context);

		for (ContentFeedSource source : pageContentFeedSources.getFeedSources()) {
			// Only feeds whose name is not already in loadedFeeds are queued. The task is executed
			// even when nothing was queued.
			if (!loadedFeeds.containsContentFeed(source.getName())) {
				contentFeedLoadingTask.addFeedToListToLoad(source);
			}
		}

		contentFeedLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Loads the pages which have a custom menu page fragment and collects
	 * their layers
	 */
	public void loadCustomMenuPageFragment(final Context context, final EditionIndices editionIndices) {
		List<EditionIndex> customMenuPages = EditionIndices.findPagesWithCustomMenuPageFragment(editionIndices);
		for (EditionIndex editionIndex : customMenuPages) {
			PageFragment pageFragment = PageFragment.newInstance(editionIndex.getPageNumber());
			// Each custom menu page goes through the ordinary loadPage path, so init must already
			// have set the ids. The fragment is used only for its page viewer.
			VelrinorAppLoader.getInstance().loadPage(editionIndex.getId(), pageFragment.getPageViewer(), new PageLoadingListener() {

				@Override
				public void onLoadingComplete(String pageId, View pageViewer, JSONObject json) {
					try {
						// Every page that finishes appends its layers to the list. With two custom
						// menu pages, the list ends up holding both pages' layers in the order the
						// loads complete.
						customMenuLayers = json.getJSONArray("layers");
						fetchCustomMenuLayers(customMenuLayers);
					} catch (JSONException e) {
						LoggingUtil.logError(PageFragment.class, "Parsing of json layers and data failed: " + e.getMessage());
					}

				}

				@Override
				public void onLoadingFailed() {
					if (context != null) {
						AndroidUtils.showGenericLoadingError(context);
					}
				}

				@Override
				public void onLoadingStarted() {
				}
			}, context);
		}

	}

	/**
	 * loads a page from the local files, retrieving data, and putting the data
	 * on pageViewer
	 * 
	 * @param pageId
	 *            the id of the page to be loaded
	 * @param pageViewer
	 *            where to put the data
	 * @param listener
	 *            the callback
	 * @param context
	 *            the context from where the method is called
	 */
	public void loadPage(final String pageId, final View pageViewer, final PageLoadingListener listener, final Context context) {
		// Fired before any loading starts, so a listener can show progress.
		listener.onLoadingStarted();

		JsonObjectCallback jsonCallback = new JsonObjectCallback() {

			@Override
			public void jsonFail() {
				listener.onLoadingFailed();
			}

			@Override
			public void jsonObjectSuccess(JSONObject json) {
				PageContentFeedSources pageContentFeedSources = new PageContentFeedSources(json);
				// A page that names content feeds completes only after those feeds load or fail;
				// any other page completes right away.
				if (pageContentFeedSources.hasFeedSources()) {
					loadContentFeeds(context, listener, pageContentFeedSources, pageId, pageViewer, json);
				} else {
					listener.onLoadingComplete(pageId, pageViewer, json);
				}

			}

		};

		String pageUrl = VelriNorApp.getPageUrl(velriNorApp.getBrandID(), velriNorApp.getCustomerID(), velriNorApp.getAppID(),
				velriNorApp.getEditionID(), pageId);

		//use the local file instead of the file from server url
		String localPageUrl = String.format("/page_%1$s_%2$s_%3$s.json", velriNorApp.getAppID(), velriNorApp.getEditionID(), pageId);

		// For app 3, edition 7 and page "12" this reads "/page_3_7_12.json".
		new LoadJsonObjectFromLocalTask(context, jsonCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localPageUrl);
	}

	public void removeEditionIndex(EditionIndex currentEditionIndex) {
		// Removes the page from the current edition's index, or from the empty fallback when no
		// index is loaded.
		getEditionIndices().removePage(currentEditionIndex);
	}

}
