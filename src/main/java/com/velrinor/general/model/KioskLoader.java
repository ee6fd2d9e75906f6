/*
 * Keeps the app list and the chosen app for a kiosk in one shared instance, and loads both from
 * JSON through LoadJsonArrayFromLocalTask on the thread pool. getAppsFromServer fills the app
 * list, and answers at once from memory when the list already holds apps. getEditionsFromServer
 * looks up the requested app in that list and loads its editions onto it, so it only works after
 * the apps are loaded. When a callback delivers both a fresh and a cached array, cache files for
 * entries missing from the fresh one are deleted.
 */
package com.velrinor.general.model;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.async.LoadJsonArrayFromLocalTask;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.general.model.listener.JsonArrayCallback;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class KioskLoader {

	/**
	 * Called synchronously from getAppsFromServer when apps are already in memory, otherwise from
	 * the JSON callback once loading ends.
	 */
	public interface AppsLoaderCallback {

		void appsFailed();
		void appsLoaded(Apps appsLoaded);

	}

	public interface EditionsLoaderCallback {

		void editionsFailed();
		void editionsLoaded(Editions editionsLoaded);

	}

	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a
	 * reference to an object whose construction is not yet visible.
	 */
	private static volatile KioskLoader instance;

	public static KioskLoader getInstance() {
		if (instance == null) {
			synchronized (KioskLoader.class) {
				if (instance == null) {
					instance = new KioskLoader();
				}
			}
		}
		return instance;
	}

	App activeApp;
	/**
	 * Starts empty rather than null so the first getAppsFromServer loads. Becomes null when the
	 * JSON cannot be parsed into Apps, which also makes the next call load again.
	 */
	Apps apps = Apps.createEmptyApps();

	private KioskLoader() {
	}

	public Apps getApps() {
		return apps;
	}

	public void getAppsFromServer(final Context context, final AppsLoaderCallback callback, final int brandId, final int customerId) {
		if (apps != null && !apps.isEmpty()) {
			callback.appsLoaded(apps);
		} else {
			JsonArrayCallback jsonCallback = new JsonArrayCallback() {

				// Stores the parsed list on the loader before notifying, so the caller can already
				// read it through getApps inside appsLoaded. A null parse result is reported as a
				// failure.
				private Apps appsLoaded(JSONArray jsonArray) {
					Apps apps = Apps.fromJson(jsonArray);
					KioskLoader.this.apps = apps;
					if (apps != null) {
						callback.appsLoaded(apps);
					} else {
						callback.appsFailed();
					}
					return apps;
				}

				@Override
				public void jsonArrayCacheOnly(JSONArray jsonArray) {
					apps = appsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromLocal(JSONArray jsonArray) {
					apps = appsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromServer(JSONArray jsonArray) {
					apps = appsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromServerAndCache(JSONArray jsonArrayServer, JSONArray jsonArrayCache) {
					apps = appsLoaded(jsonArrayServer);
					Apps appsCache = Apps.fromJson(jsonArrayCache);
					// Each app that is in the cached array but not in the fresh one, as chosen by
					// findAppsReadyToDelete, loses its cached editions file. A delete that fails
					// simply goes unlogged.
					List<App> appsToDelete = Apps.findAppsReadyToDelete(appsCache, apps);
					for (App app : appsToDelete) { //delete apps which aren't there anymore from cache
						String cacheUrl = VelriNorApp.getEditionsUrl(brandId, customerId, app.getIdAsInt());
						File cachedFile = DiskCacheUtil.getCachedFile(context, cacheUrl);
						if (cachedFile.delete()) {
							LoggingUtil.logDebug("velrinorCaching", "App nr " + app.getId() + " was deleted");
						}
					}
				}

				@Override
				public void jsonFail() {
					callback.appsFailed();
				}

			};
			new LoadJsonArrayFromLocalTask(context, jsonCallback).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "/app.json");
		}
	}

	public Editions getEditions() {
		return activeApp != null ? activeApp.getEditions() : Editions.createEmptyEditons();
	}

	public void getEditionsFromServer(final Context context, final EditionsLoaderCallback callback,
			final int brandId, final int customerId, final int appId) {
		// The app is looked up by id in the list from getAppsFromServer. With no list or no match,
		// for example appId 9 when only apps 1 and 2 are loaded, editionsFailed is called at once
		// and no loading starts.
		activeApp = apps != null ? apps.findApp(String.valueOf(appId)) : null;
		if (activeApp != null) {
			JsonArrayCallback jsonCallback = new JsonArrayCallback() {

				private Editions editionsLoaded(JSONArray jsonArray) {
					Editions editions = Editions.fromJson(jsonArray);
					// Editions are kept on the App object inside the shared list, so getEditions
					// returns them while this app stays active. A null parse result is stored too.
					activeApp.setEditions(editions);
					if (editions != null) {
						callback.editionsLoaded(editions);
					} else {
						callback.editionsFailed();
					}
					return editions;
				}

				@Override
				public void jsonArrayCacheOnly(JSONArray jsonArray) {
					editionsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromLocal(JSONArray jsonArray) {
					editionsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromServer(JSONArray jsonArray) {
					editionsLoaded(jsonArray);
				}

				@Override
				public void jsonArrayFromServerAndCache(JSONArray jsonArrayServer, JSONArray jsonArrayCache) {
					Editions editions = editionsLoaded(jsonArrayServer);
					Editions editionsCache = Editions.fromJson(jsonArrayCache);
					List<Edition> editionsToDelete = Editions.findEditionsReadyToDelete(editionsCache, editions);
					for (Edition edition : editionsToDelete) { //delete editions which aren't there anymore from cache
						// Each edition missing from the fresh array loses its cached index file,
						// which is keyed by brand, customer, app and edition id.
						String cacheUrl = VelriNorApp.getEditionIndexUrl(brandId, customerId, appId, edition.getIdAsInt());
						File cachedFile = DiskCacheUtil.getCachedFile(context, cacheUrl);
						if (cachedFile.delete()) {
							LoggingUtil.logDebug("velrinorCaching", "Edition number " + edition.getId() + " was deleted");
						}
					}

				}

				@Override
				public void jsonFail() {
					callback.editionsFailed();
				}

			};
			// For appId 5 this reads "/edition_5.json".
			new LoadJsonArrayFromLocalTask(context, jsonCallback).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, String.format("/edition_%1$s.json", appId));
		} else {
			callback.editionsFailed();
		}
	}

	public void resetKioskLoader(Context context) {
		apps = Apps.createEmptyApps();
		// Clears both the in-memory list and the disk cache, so the next getAppsFromServer loads
		// from JSON again.
		AndroidUtils.deleteCache(context);
	}

}
