/*
 * Holds one page of an edition as parsed from a JSON object: ids, title, thumbnail URL, page
 * number and type, layer strings for both orientations and a searchable text string that is
 * inflated on demand. fromJson reads each string field with a default so missing keys do not fail,
 * though a non-numeric page_number makes getInt throw. Equality and hashing use id, editionId,
 * pageNumber and updatedAt, which lets page lists be diffed to detect changed or removed pages.
 */
package com.velrinor.general.model.entities.json;

import com.velrinor.general.util.JsonUtils;
import com.velrinor.general.util.StringHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditionIndex {

    private final String id;

    private final String magazineId;

    private final String editionId;

    private final String title;

    private final String thumbImageUrl;

    private final int pageNumber;

    /**
     * Compared against PageData constants such as START_PAGE and CUSTOM_MENU_PAGE_FRAGMENT by the
     * EditionIndices helpers.
     */
    private final String pageType;

    private final String pageTypeParams;

    private final String updatedAt;

    private final String landscapeLayers;

    private final String portraitLayers;

    private final String searchableText;

    private final String orientation;


    public EditionIndex(String id, String magazineId, String editionId, String title,
            String thumbImageUrl, int pageNumber, String pageType, String pageTypeParams, String updatedAt, String landscapeLayers,
            String portraitLayers, String searchableText, String orientation) {
        this.id = id;
        this.magazineId = magazineId;
        this.editionId = editionId;
        this.title = title;
        this.thumbImageUrl = thumbImageUrl;
        this.pageNumber = pageNumber;
        this.pageType = pageType;
        this.pageTypeParams = pageTypeParams;
        this.updatedAt = updatedAt;
        this.landscapeLayers = landscapeLayers;
        this.portraitLayers = portraitLayers;
        this.searchableText = searchableText;
        this.orientation = orientation;
    }


    public static EditionIndex fromJson(JSONObject json) throws JSONException {
        String id = JsonUtils.getJsonString(json, "id", "");
        String magazineId = JsonUtils.getJsonString(json, "magazine_id", "");
        String editionId = JsonUtils.getJsonString(json, "edition_id", "");
        String title = JsonUtils.getJsonString(json, "title", "");
        // The key uses uppercase URL, unlike the lowercase keys around it; the JSON must match
        // that spelling.
        String thumbImageUrl = JsonUtils.getJsonString(json, "thumb_image_URL", "");
        // A missing page_number yields 0; a present but non-numeric value makes getInt throw
        // JSONException, which the parse loop in EditionIndices.fromJson catches.
        int pageNumber = json.has("page_number") ? json.getInt("page_number") : 0;
        String pageType = JsonUtils.getJsonString(json, "page_type", "");
        String pageTypeParams = JsonUtils.getJsonString(json, "page_type_params", "");
        String updatedAt = JsonUtils.getJsonString(json, "updated_at", "");
        String landscapeLayers = JsonUtils.getJsonString(json, "landscape_layers", "");
        String portraitLayers = JsonUtils.getJsonString(json, "portrait_layers", "");
        String searchableText = JsonUtils.getJsonString(json, "searchable_text", "");
        String orientation = JsonUtils.getJsonString(json, "orientation", "");

        return new EditionIndex(id, magazineId, editionId, title, thumbImageUrl, pageNumber,
                pageType, pageTypeParams, updatedAt,
                landscapeLayers, portraitLayers, searchableText, orientation);
    }

    /**
     * Because updatedAt takes part, a page whose updated_at changed no longer equals its older
     * copy, so EditionIndices.findPagesToDelete reports the old version. Title, layers and the
     * other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EditionIndex that = (EditionIndex) o;

        if (pageNumber != that.pageNumber) {
            return false;
        }

        if (!(editionId != null ? editionId.equals(that.editionId) : that.editionId == null)) {
            return false;
        }
        if (!(id != null ? id.equals(that.id) : that.id == null)) {
            return false;
        }
        if (updatedAt != null ? !updatedAt.equals(that.updatedAt) : that.updatedAt != null) {
            return false;
        }

        return true;
    }

    public String getEditionId() {
        return editionId;
    }

    public String getId() {
        return id;
    }

    /**
     * Integer.valueOf on the id: "5" gives 5, while "" or a non-numeric id throws
     * NumberFormatException.
     */
    public int getIdAsInt() {
        return Integer.valueOf(getId());
    }

    public String getLandscapeLayers() {
        return landscapeLayers;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageTypeParams() {
        return pageTypeParams;
    }

    public String getPortraitLayers() {
        return portraitLayers;
    }

    /**
     * Returns the stored searchable_text unchanged; decoding happens only in
     * getSearchableTextAsNormalString.
     */
    public String getSearchableTextAsBase64() {
        return searchableText;
    }

    /**
     * The stored text is passed to StringHelper.inflateBase64; on IOException the stack trace is printed
     * and an empty string is returned.
     */
    public String getSearchableTextAsNormalString() {
        String searchableTextNormalString = "";

        try {
            searchableTextNormalString = StringHelper.inflateBase64(getSearchableTextAsBase64());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return searchableTextNormalString;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    /**
     * Titles shorter than 26 characters pass through; longer or equal ones keep their first 26
     * characters plus "...". A 30-character title becomes 29 characters, and a 26-character one
     * also becomes 29.
     */
    public String getThumbnailTitle() {
        int threshold = 26;
        String toReturn;

        if (title.length() < threshold) {
            toReturn = title;
        } else {
            toReturn = title.substring(0, threshold) + "...";
        }

        return toReturn;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Checks only that the raw stored string is non-empty, not that it inflates successfully.
     */
    public boolean hasSearchableText() {
        return !StringHelper.isEmpty(searchableText);
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, starting from the id
     * hash and treating null strings as 0, so equal pages hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (editionId != null ? editionId.hashCode() : 0);
        result = 31 * result + pageNumber;
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        return result;
    }

}
