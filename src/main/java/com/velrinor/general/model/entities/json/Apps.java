/*
 * Wraps a list of App objects parsed from a JSON array and offers lookups over it. Parsing goes
 * from string to JSONArray to one App.fromJson call per element; a JSONException anywhere makes
 * the parse return null instead of a partial list. The static diff compares an old and a new Apps
 * to pick out entries no longer present.
 */
package com.velrinor.general.model.entities.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Apps {
    private final List<App> apps;

    private Apps(List<App> apps) {
        this.apps = apps;
    }

    public static Apps createEmptyApps() {
        return new Apps(new ArrayList<App>());
    }

    /**
     * Returns the old entries that the new list lacks, as judged by List.contains and therefore by
     * App.equals; the result keeps the order of the old list.
     */
    public static List<App> findAppsReadyToDelete(Apps oldApps, Apps newApps) {
        List<App> appsToDelete = new ArrayList<>();
        for (App oldApp : oldApps.getApps()) {
            if (!newApps.getApps().contains(oldApp)) {
                appsToDelete.add(oldApp);
            }
        }
        return appsToDelete;
    }

    public static Apps fromJson(String jsonString) {
        Apps toReturn = null;

        try {
            JSONArray json = new JSONArray(jsonString);
            toReturn = fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public static Apps fromJson(JSONArray json) {
        Apps toReturn = null;

        try {
            List<App> apps = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                apps.add(App.fromJson(jObj));
            }

            toReturn = new Apps(apps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Linear scan that returns the first App whose id equals appId, or null when none matches.
     */
    public App findApp(String appId) {
        App toReturn = null;

        for (App app : apps) {
            if (app.getId().equals(appId)) {
                toReturn = app;
                break;
            }
        }

        return toReturn;
    }

    public List<App> getApps() {
        return apps;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        return apps.size();
    }
}
