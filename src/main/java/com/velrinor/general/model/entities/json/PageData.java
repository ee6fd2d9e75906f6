/*
 * Wraps the JSON record of one magazine page. The constructor reads twelve required keys and fails
 * with JSONException if any is absent, then copies the optional publish, cache, subtitle and page
 * appear/disappear action keys that carry a value. Values are kept as strings. Getters return them
 * or convert them on request, turning the page number into an int, the hex background color into a
 * color int, and the appear actions into run-script checks.
 */
package com.velrinor.general.model.entities.json;

import android.graphics.Color;

import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PageData
{
    /**
     * Front cover page.
     */
    public static final String FRONT_COVER = "10";
    /**
     * Back cover page.
     */
    public static final String BACK_COVER = "20";
    /**
     * Regular content page.
     */
    public static final String CONTENT_PAGE = "30";
    /**
     * Advertisement page.
     */
    public static final String ADVERTISEMENT = "40";
    /**
     * Start page.
     */
    public static final String START_PAGE = "50";

    public static final String CUSTOM_MENU_PAGE_FRAGMENT = "100";
    /**
     * Returned by getParsedBackgroundColor when background_color is empty or shorter than six
     * characters.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;
    /**
     * Raw strings from the JSON, where the optional ones stay null when their key is absent or
     * JSON null.
     */
    private String dataId, dataTitle, dataThumbImageURL, dataPageType, dataPageTypeParams, dataBackgroundColor, dataMagazineId, dataEditionId, dataPageNumber,dataCreatedAt,dataUpdatedAt,dataLastModifiedBy,dataPublishDate,dataSubtitle;
    private String dataPageAppearLandscapeAction, dataPageAppearLandscapeActionParam, dataPageAppearPortraitAction, dataPageAppearPortraitActionParam, dataPageDisappearLandscapeAction, dataPageDisappearLandscapeActionParam, dataPageDisappearPortraitAction, dataPageDisappearPortraitActionParam;
    /**
     * Both stay false when published or cache is absent or null.
     */
    private boolean dataPublished,dataCache;

    public PageData(JSONObject jsonObject) throws JSONException
    {
        // Keys are read in order, and the first missing one aborts construction with
        // JSONException, so the caller gets no partly built object.
        this.dataId = jsonObject.getString("id");
        this.dataTitle = jsonObject.getString("title");
        this.dataThumbImageURL = jsonObject.getString("thumb_image_URL");
        this.dataPageType = jsonObject.getString("page_type");
        this.dataPageTypeParams = jsonObject.getString("page_type_params");
        this.dataBackgroundColor = jsonObject.getString("background_color");
        this.dataMagazineId = jsonObject.getString("magazine_id");
        this.dataEditionId = jsonObject.getString("edition_id");
        this.dataPageNumber = jsonObject.getString("page_number");
        this.dataCreatedAt = jsonObject.getString("created_at");
        this.dataUpdatedAt = jsonObject.getString("updated_at");
        this.dataLastModifiedBy = jsonObject.getString("last_modified_by");

        // The block runs when at least one optional key is present. Inside it each key is checked
        // on its own, so a record carrying only a subtitle sets just that field.
        if(jsonObject.has("published") ||
                jsonObject.has("publish_date") ||
                jsonObject.has("cache") ||
                jsonObject.has("subtitle") ||
                jsonObject.has("page_appear_landscape_action") ||
                jsonObject.has("page_appear_landscape_action_param") ||
                jsonObject.has("page_appear_portrait_action") ||
                jsonObject.has("page_appear_portrait_action_param") ||
                jsonObject.has("page_disappear_landscape_action") ||
                jsonObject.has("page_disappear_landscape_action_param") ||
                jsonObject.has("page_disappear_portrait_action") ||
                jsonObject.has("page_disappear_portrait_action_param"))
        {
            // isNull is true both for a missing key and for an explicit JSON null, so each field
            // below changes only when its key holds a value.
            if(!jsonObject.isNull("published"))
            {
                // A value getBoolean cannot read as a boolean throws JSONException, which aborts
                // the whole constructor.
                this.dataPublished = jsonObject.getBoolean("published");
            }
            if(! jsonObject.isNull("publish_date"))
            {
                this.dataPublishDate = jsonObject.getString("publish_date");
            }
            if(!jsonObject.isNull("cache"))
            {
                this.dataCache = jsonObject.getBoolean("cache");
            }
            if(!jsonObject.isNull("subtitle"))
            {
                this.dataSubtitle = jsonObject.getString("subtitle");
            }
            if(!jsonObject.isNull("page_appear_landscape_action"))
            {
                this.dataPageAppearLandscapeAction = jsonObject.getString("page_appear_landscape_action");
            }
            if(!jsonObject.isNull("page_appear_landscape_action_param"))
            {
                this.dataPageAppearLandscapeActionParam = jsonObject.getString("page_appear_landscape_action_param");
            }
            if(!jsonObject.isNull("page_appear_portrait_action"))
            {
                this.dataPageAppearPortraitAction = jsonObject.getString("page_appear_portrait_action");
            }
            if(!jsonObject.isNull("page_appear_portrait_action_param"))
            {
                this.dataPageAppearPortraitActionParam = jsonObject.getString("page_appear_portrait_action_param");
            }
            if(!jsonObject.isNull("page_disappear_landscape_action"))
            {
                this.dataPageDisappearLandscapeAction = jsonObject.getString("page_disappear_landscape_action");
            }
            if(!jsonObject.isNull("page_disappear_landscape_action_param"))
            {
                this.dataPageDisappearLandscapeActionParam = jsonObject.getString("page_disappear_landscape_action_param");
            }
            if(!jsonObject.isNull("page_disappear_portrait_action"))
            {
                this.dataPageDisappearPortraitAction = jsonObject.getString("page_disappear_portrait_action");
            }
            if(!jsonObject.isNull("page_disappear_portrait_action_param"))
            {
                this.dataPageDisappearPortraitActionParam = jsonObject.getString("page_disappear_portrait_action_param");
            }
        }

    }

    public String getDataPageAppearLandscapeActionParam()
    {
        return dataPageAppearLandscapeActionParam;
    }


    public String getDataPageAppearPortraitActionParam()
    {
        return dataPageAppearPortraitActionParam;
    }


    public String getDataPageNumber()
    {
        return dataPageNumber;
    }

    public int getDataPageNumberAsInt()
    {
        // Parsed on every call: "12" gives 12, while a non-numeric or empty page number throws
        // NumberFormatException.
        return Integer.valueOf(dataPageNumber);
    }

    public String getDataPageType()
    {
        return dataPageType;
    }

    public String getDataPageTypeParams()
    {
        return dataPageTypeParams;
    }

    public String getDataTitle()
    {
        return dataTitle;
    }

    /**
     * Returns the background color parsed as integer from the field dataBackgroundColor.
     * Falls back to the default background color when the value is empty or shorter than six characters.
     *
     * @return The background color value of this page.
     */
    public int getParsedBackgroundColor()
    {
        // Only the length is checked, not the content: "FF0000" becomes opaque red via "#FF0000",
        // "80FF0000" is read with alpha 0x80, and "FFF" falls back to black.
        boolean hasLongColorFormat = !StringHelper.isEmpty(dataBackgroundColor) && dataBackgroundColor.length() > 5;

        // Color.parseColor accepts only six or eight hex digits after '#', so a seven-digit value
        // or one with non-hex letters throws IllegalArgumentException.
        return hasLongColorFormat ? Color.parseColor("#" + dataBackgroundColor) : DEFAULT_BACKGROUND_COLOR;
    }

    public boolean hasAppearLandscapeAction()
    {
        // Only a run-script action counts. Equality is tested on the constant, so an action left
        // null by the constructor yields false.
        return TouchAction.RUN_SCRIPT.equals(dataPageAppearLandscapeAction);
    }

    public boolean hasAppearPortraitAction()
    {
        // Same rule as the landscape check, applied to the portrait appear action; its parameter
        // comes from getDataPageAppearPortraitActionParam.
        return TouchAction.RUN_SCRIPT.equals(dataPageAppearPortraitAction);
    }
}
