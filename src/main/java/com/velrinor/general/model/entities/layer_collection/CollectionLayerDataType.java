package com.velrinor.general.model.entities.layer_collection;

import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.image.Image;
import com.velrinor.general.model.entities.content_type.text.Text;

/**
 * For now this enum has only 4 types:<br>
 * - URL in browser or app.<br>
 * - Image<br>
 * - Text<br>
 * - Unsupported<br>
 * Only known and supported content can be handled, other content will be ignored.
 */
public enum CollectionLayerDataType {

    /**
     * When a {@link CollectionLayerData} is of the type URI
     * then it should be opened in an app.
     */
    TOUCH_ACTION_OPEN_URL_IN_APP(false, true),

    /**
     * When a {@link CollectionLayerData} is of the type URI
     * then it should be opened in a browser.
     */
    TOUCH_ACTION_OPEN_URL_IN_BROWSER(false, true),

    /**
     * When the {@link CollectionLayerData} is a piece of text.
     */
    TEXT_TYPE(true, false),

    /**
     * When the {@link CollectionLayerData} is a image.
     * The content contains a url, so it needs to be opened first
     * before it can be shown.
     */
    IMAGE_TYPE(true, true),

    /**
     * For now an unsupported type.
     */
    UNSUPPORTED_TYPE(false, false);

    /*-----------------------------------------------------------------*/

    private final boolean contentIsParsed;
    /**
     * The first flag marks whether the content is parsed, the second whether a touch action
     * parameter is parsed.
     */
    private final boolean touchActionParamIsParsed;

    CollectionLayerDataType(boolean contentIsParsed, boolean paramIsParsed){
        this.contentIsParsed = contentIsParsed;
        this.touchActionParamIsParsed = paramIsParsed;
    }

    /**
     * Only Text and Image layers map to data types; everything else becomes UNSUPPORTED_TYPE and
     * is skipped when content is loaded.
     */
    public static CollectionLayerDataType getCorrectLayerType(final Layer layer){
        if(layer instanceof Text){
            return TEXT_TYPE;
        } else if(layer instanceof Image){
            return IMAGE_TYPE;
        }
        else return UNSUPPORTED_TYPE;
    }

    /**
     * Code "20" opens in a browser, "10" opens in the app, and any other code is unsupported; a
     * null touch type throws.
     */
    public static CollectionLayerDataType getCorrectTouchType(final String touchType){
        if(touchType.equals(TouchAction.OPEN_URL_IN_BROWSER))
            return TOUCH_ACTION_OPEN_URL_IN_BROWSER;
        else if(touchType.equals(TouchAction.OPEN_URL_INLINE))
            return TOUCH_ACTION_OPEN_URL_IN_APP;

        return UNSUPPORTED_TYPE;
    }

    public boolean isContentParsed() {
        return contentIsParsed;
    }

    public boolean isTouchActionParamParsed() {
        return touchActionParamIsParsed;
    }
}
