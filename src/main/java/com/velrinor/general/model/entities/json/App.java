package com.velrinor.general.model.entities.json;

import com.velrinor.general.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of app.json. Its editions are not part of that file; KioskLoader sets them once the
 * app's edition list has been read.
 */
public class App {
    /**
     * Every field except editions is fixed at construction.
     */
    private final String id;

    private final String title;

    private final String publisherName;

    private final String logoImageUrl;

    private final String coverPageImageUrl;

    private final String coverPageImagePhoneUrl;

    private final String updatedAt;

    private final String analyticsGoogleGaiTrackingCode;

    private final String subscriptionId;

    private final boolean canBeSubscribed;

    private final String productId;

    private final List<String> fontFileUrls;

    private Editions editions;

    public App(String id, String title, String publisherName, String logoImageUrl,
            String coverPageImageUrl, String coverPageImagePhoneUrl, String updatedAt,
            String analyticsGoogleGaiTrackingCode, String subscriptionId, boolean canBeSubscribed,
            String productId, List<String> fontFileUrls) {
        this.id = id;
        this.title = title;
        this.publisherName = publisherName;
        this.logoImageUrl = logoImageUrl;
        this.coverPageImageUrl = coverPageImageUrl;
        this.coverPageImagePhoneUrl = coverPageImagePhoneUrl;
        this.updatedAt = updatedAt;
        this.analyticsGoogleGaiTrackingCode = analyticsGoogleGaiTrackingCode;
        this.subscriptionId = subscriptionId;
        this.canBeSubscribed = canBeSubscribed;
        this.productId = productId;
        this.fontFileUrls = fontFileUrls;
        // Starts as an empty Editions rather than null, so callers can read it before KioskLoader
        // sets the real list.
        this.editions = Editions.createEmptyEditons();
    }

    /**
     * Every missing key becomes an empty string, false or an empty list, so fields are never null
     * after parsing; a present value of the wrong type throws JSONException.
     */
    public static App fromJson(JSONObject json) throws JSONException {

        String id = JsonUtils.getJsonString(json, "id", "");
        String title = JsonUtils.getJsonString(json, "title", "");
        String publisherName = JsonUtils.getJsonString(json, "publisher_name", "");
        String logoImageUrl = JsonUtils.getJsonString(json, "logo_image_url", "");
        String coverPageImageUrl = JsonUtils.getJsonString(json, "cover_page_image_url", "");
        String coverPageImagePhoneUrl = JsonUtils
                .getJsonString(json, "cover_page_image_phone_url", "");
        String updatedAt = JsonUtils.getJsonString(json, "updated_at", "");
        String analyticsGoogleGaiTrackingCode = JsonUtils
                .getJsonString(json, "analytics_google_gai_tracking_code", "");
        String subscriptionId = JsonUtils.getJsonString(json, "subscription_id", "");
        boolean canBeSubscribed = JsonUtils.getJsonBoolean(json, "can_be_subscribed", false);
        String productId = JsonUtils.getJsonString(json, "product_id", "");

        // The URLs are kept in the order of the JSON array.
        List<String> fontFileUrls = new ArrayList<String>();
        // An absent key gives an empty list; a key holding something other than an array throws
        // JSONException.
        if (json.has("font_file_urls")) {
            JSONArray fonts = json.getJSONArray("font_file_urls");
            for (int i = 0; i < fonts.length(); i++) {
                fontFileUrls.add(fonts.getString(i));
            }
        }

        return new App(id, title, publisherName, logoImageUrl, coverPageImageUrl,
                coverPageImagePhoneUrl, updatedAt, analyticsGoogleGaiTrackingCode, subscriptionId,
                canBeSubscribed, productId, fontFileUrls);
    }

    public boolean canBeSubscribed() {
        return canBeSubscribed;
    }

    /**
     * Two apps are equal when their ids match, whatever their other fields; list contains and
     * remove rely on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compares classes rather than using instanceof, so a subclass instance never equals an
        // App with the same id and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        App app = (App) o;

        // Two null ids count as equal; fromJson never gives a null id, so only the constructor can
        // create one.
        if (id != null ? !id.equals(app.id) : app.id != null) {
            return false;
        }

        return true;
    }

    public String getAnalyticsGoogleGaiTrackingCode() {
        return analyticsGoogleGaiTrackingCode;
    }

    public String getCoverPageImagePhoneUrl() {
        return coverPageImagePhoneUrl;
    }

    public String getCoverPageImageUrl() {
        return coverPageImageUrl;
    }

    /**
     * Empty until KioskLoader has set the editions read for this app.
     */
    public Editions getEditions() {
        return editions;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this App.
     */
    public List<String> getFontFileUrls() {
        return fontFileUrls;
    }

    public String getId() {
        return id;
    }

    /**
     * Throws NumberFormatException when the id is empty or not numeric, which includes apps
     * parsed without an id.
     */
    public int getIdAsInt() {
        // Leading zeros are dropped, e.g. "0042" gives 42, so ids that differ as strings can give
        // the same int.
        return Integer.valueOf(getId());
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Uses only the id, matching equals, so apps keep a stable hash while the other fields
     * change.
     */
    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which treats two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Replaces the editions outright; nothing here stops a null from being set.
     */
    public void setEditions(Editions editions) {
        this.editions = editions;
    }
}
