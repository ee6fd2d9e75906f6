/*
 * Describes one edition parsed from a JSON object: text fields, cover image URLs, a Resolution
 * built from the resolution and orientation strings, and an InAppPurchase built from the purchase
 * fields. Identity rests on the id alone, so collections of editions compare and diff by id. Page
 * data is not part of the JSON; an EditionIndices must be attached with setEditionIndices before
 * getPage is used. Size, orientation, price and free checks delegate to the Resolution and
 * InAppPurchase objects.
 */
package com.velrinor.general.model.entities.json;

import com.velrinor.general.util.JsonUtils;
import com.velrinor.general.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition {
    private final String id;

    private final String appId;

    private final String title;

    private final String description;

    private final String coverImageUrl;

    private final String coverImagePhoneUrl;

    private final String coverPageImageUrl;

    private final String coverPageImagePhoneUrl;

    private final String magazineId;

    private final Resolution resolution;

    private final String orientation;

    private final InAppPurchase inAppPurchase;

    private final String publishDate;

    private final String createdAt;

    private final String updatedAt;

    private final String lastModifiedBy;

    private EditionIndices editionIndices;

    public Edition(String id, String appId, String title, String description,
            String coverImageUrl, String coverImagePhoneUrl, String coverPageImageUrl,
            String coverPageImagePhoneUrl, String magazineId, String resolution,
            String orientation, InAppPurchase inAppPurchase, String publishDate, String createdAt,
            String updatedAt, String lastModifiedBy) {
        this.id = id;
        this.appId = appId;
        this.title = title;
        this.description = description;
        this.coverImageUrl = coverImageUrl;
        this.coverImagePhoneUrl = coverImagePhoneUrl;
        this.coverPageImageUrl = coverPageImageUrl;
        this.coverPageImagePhoneUrl = coverPageImagePhoneUrl;
        this.magazineId = magazineId;
        // The raw resolution string is not kept; only the Resolution derived from it together with
        // orientation is stored, so width, height, portrait and lowscale checks all come from that
        // object.
        this.resolution = Resolution.fromJsonValue(resolution, orientation);
        this.orientation = orientation;
        this.inAppPurchase = inAppPurchase;
        this.publishDate = publishDate;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.lastModifiedBy = lastModifiedBy;
    }

    /**
     * Builds ids of the form ed_<appId>_<editionId>; for appId "7" and edition "12" it gives
     * "ed_7_12".
     */
    private static String calculateProductId(String appId, String editionId) {
        return "ed_" + appId + "_" + editionId;
    }

    /**
     * Every field is read through JsonUtils.getJsonString with "" passed as the default; the four
     * in_app_purchase fields and product_id are bundled into one InAppPurchase rather than stored
     * on the edition.
     */
    public static Edition fromJson(JSONObject json) throws JSONException {

        String id = JsonUtils.getJsonString(json, "id", "");
        String appId = JsonUtils.getJsonString(json, "app_id", "");
        // When StringHelper reports app_id as empty or null, appId falls back to the magazine_id
        // value, so appId and magazineId may then hold the same string.
        if (StringHelper.isEmptyOrNull(appId)) {
            appId = JsonUtils.getJsonString(json, "magazine_id", "");
        }

        String title = JsonUtils.getJsonString(json, "title", "");
        String description = JsonUtils.getJsonString(json, "description", "");
        String coverImageUrl = JsonUtils.getJsonString(json, "cover_image_url", "");
        String coverImagePhoneUrl = JsonUtils.getJsonString(json, "cover_image_phone_url", "");
        String coverPageImageUrl = JsonUtils.getJsonString(json, "cover_page_image_url", "");
        String coverPageImagePhoneUrl = JsonUtils
                .getJsonString(json, "cover_page_image_phone_url", "");
        String magazineId = JsonUtils.getJsonString(json, "magazine_id", "");
        String resolution = JsonUtils.getJsonString(json, "resolution", "");
        String orientation = JsonUtils.getJsonString(json, "orientation", "");
        String inAppPurchaseTitle = JsonUtils.getJsonString(json, "in_app_purchase_title", "");
        String inAppPurchaseDescription = JsonUtils
                .getJsonString(json, "in_app_purchase_description", "");
        String inAppPurchaseType = JsonUtils.getJsonString(json, "in_app_purchase_type", "");
        String inAppPurchasePriceTier = JsonUtils
                .getJsonString(json, "in_app_purchase_price_tier", "");
        String productId = JsonUtils.getJsonString(json, "product_id", "");

        InAppPurchase inAppPurchase = new InAppPurchase(inAppPurchasePriceTier, inAppPurchaseType,
                productId, inAppPurchaseTitle, inAppPurchaseDescription);

        // This key is camelCase, unlike the underscore keys around it, so the JSON must spell it
        // exactly publishDate.
        String publishDate = JsonUtils.getJsonString(json, "publishDate", "");
        String createdAt = JsonUtils.getJsonString(json, "created_at", "");
        String updatedAt = JsonUtils.getJsonString(json, "updated_at", "");
        String lastModifiedBy = JsonUtils.getJsonString(json, "last_modified_by", "");

        return new Edition(id, appId, title, description, coverImageUrl, coverImagePhoneUrl,
                coverPageImageUrl, coverPageImagePhoneUrl, magazineId, resolution, orientation,
                inAppPurchase, publishDate, createdAt, updatedAt, lastModifiedBy);
    }

    public void deleteCachedStuff() {
    }

    /**
     * Two editions are equal when their ids are equal or both null; all other fields are ignored,
     * so an edition with a changed title or cover still matches its older copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Edition edition = (Edition) o;

        if (id != null ? !id.equals(edition.id) : edition.id != null) {
            return false;
        }

        return true;
    }

    public String getAppId() {
        return appId;
    }

    public String getCoverImagePhoneUrl() {
        return coverImagePhoneUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getCoverPageImagePhoneUrl() {
        return coverPageImagePhoneUrl;
    }

    public String getCoverPageImageUrl() {
        return coverPageImageUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null until setEditionIndices is called; fromJson never sets it.
     */
    public EditionIndices getEditionIndices() {
        return editionIndices;
    }

    public int getHeight() {
        return resolution.getHeight();
    }

    public String getId() {
        return id;
    }

    /**
     * Parses the string id with Integer.valueOf, so "42" gives 42 while an empty or non-numeric id
     * throws NumberFormatException.
     */
    public int getIdAsInt() {
        return Integer.valueOf(getId());
    }

    public InAppPurchase getInAppPurchase() {
        return inAppPurchase;
    }

    public String getInAppPurchasePriceTier() {
        return inAppPurchase.getPriceTier();
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getMagazineId() {
        return magazineId;
    }

    /**
     * Looks the page up by id in the attached EditionIndices; throws NullPointerException if none
     * has been attached, and returns null when no page has that id.
     */
    public EditionIndex getPage(String pageId) {
        return editionIndices.findEditionIndex(pageId);
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getWidth() {
        return resolution.getWidth();
    }

    /**
     * True only when coverPageImageUrl is non-empty; coverPageImagePhoneUrl is not consulted.
     */
    public boolean hasCoverPage() {
        return !StringHelper.isEmptyOrNull(getCoverPageImageUrl());
    }

    public boolean hasLowscaleImages() {
        return resolution.hasLowscaleImages();
    }

    /**
     * Hashes only the id, matching equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isFree() {
        return inAppPurchase.isFree();
    }

    public boolean isPortrait() {
        return resolution.isPortrait();
    }

    public void setEditionIndices(EditionIndices editionIndices) {
        this.editionIndices = editionIndices;
    }
}
