/*
 * Receives a JSON array from local storage, from the server, from the server and cache together or
 * from cache only, or a failure signal.
 */
package com.velrinor.general.model.listener;

import org.json.JSONArray;

public interface JsonArrayCallback {
	public void jsonArrayFromLocal(JSONArray jsonArray);

	public void jsonArrayFromServer(JSONArray jsonArray);
	
	public void jsonArrayFromServerAndCache(JSONArray serverArray, JSONArray cacheArray);
	
	public void jsonArrayCacheOnly(JSONArray jsonArray);

	public void jsonFail();
}
