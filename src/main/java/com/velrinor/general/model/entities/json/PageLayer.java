/*
 * Holds one page layer read from a JSON object: its geometry, font, transition, touch, scroll,
 * drag and content settings. The constructor reads everything once, and the getters expose it.
 * Most keys are required, so a missing one makes the constructor throw JSONException. A few
 * optional keys fall back to defaults or leave their fields null or false. Apart from getContent,
 * which may replace the stored content with a value from VelrinorAppLoader, the getters only
 * return stored state, and the has/is helpers derive flags from sentinels such as -1, "0" and
 * empty strings.
 */
package com.velrinor.general.model.entities.json;

import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLayer {
	/**
	 * Final fields are set exactly once in the constructor; of the non-final fields, only content
	 * is reassigned after construction, by getContent.
	 */
	private final int originX, originY, width, height, resizeMode;
	private final float textLineSpacing;
	private final boolean hidden;
	private String id, magazineId, layerNumber, groupNumber, orientation, transitionOutParam, transitionOutType,
			transitionOutDelay, transitionOutTime, transitionInParam, transitionInType, transitionInDelay,
			transitionInTime, fontStyleId, fontFamilyId, fontColor, fontAlignment, content, contentColor,

			backgroundColor, parentId, touchAction, touchActionParam, touchReleaseActionParam,
			touchReleaseAction, contentSource, touchDisableTextMenu, fontStyle, fontFamily,
			touchDoubleActionParam, touchDoubleAction, touchHoldActionParam, touchHoldAction,
			motion_tilt, touch_strict_transparency,

			positionMode,

			contentMapInitialLatitude, contentMapInitialLongitude, contentMapInitialSpan, contentMapShow_userLocation, collectionRepeatMode, collectionRepeatModeOffsetVer, collectionRepeatModeOffsetHor;
	private int contentType, contentAnimationRepeatCount, contentOpenLinks, canvasWidth, canvasHeight;
	private float fontSize;
	private double contentAnimationDuration, contentVolume;
	private boolean contentIsLocalized, contentScalePageToFit, dragGrowOnLift, dragBounceBackOnRelease,
			allowDraggingVertically, allowDraggingHorizontally, scrollVertically, scrollHorizontally, scrollPaging, pinchToZoom, editable, selected,
			transitionInFade, transitionOutFade, contentShowControls, contentAutoplay;

	/**
	 * Reads each value in a fixed key order; org.json getters throw JSONException when a required
	 * key is absent or cannot be converted to the asked type, so a layer is only built from a
	 * complete record.
	 */
	public PageLayer(JSONObject json) throws JSONException {
		id = json.getString("id");
		layerNumber = json.getString("layerNumber");
		groupNumber = json.getString("groupNumber");
		orientation = json.getString("orientation");
		positionMode = json.getString("position_mode");
		// Rounding leaves the int unchanged; a value of -1 marks an absent canvas for hasCanvas.
		canvasWidth = Math.round(json.getInt("canvasWidth"));
		canvasHeight = Math.round(json.getInt("canvasHeight"));
		pinchToZoom = json.getBoolean("pinch_to_zoom");
		scrollPaging = json.getBoolean("scroll_paging");
		scrollHorizontally = json.getBoolean("scroll_horizontally");
		scrollVertically = json.getBoolean("scroll_vertically");
		allowDraggingHorizontally = json.getBoolean("allow_dragging_horizontally");
		allowDraggingVertically = json.getBoolean("allow_dragging_vertically");
		dragGrowOnLift = json.getBoolean("drag_grow_on_lift");
		dragBounceBackOnRelease = json.getBoolean("drag_bounce_back_on_release");
		transitionInType = json.getString("transition_in_type");
		transitionInFade = json.getBoolean("transition_in_fade");
		transitionInParam = json.getString("transition_in_param");
		transitionInDelay = json.getString("transition_in_delay");
		transitionInTime = json.getString("transition_in_time");
		transitionOutType = json.getString("transition_out_type");
		transitionOutFade = json.getBoolean("transition_out_fade");
		transitionOutParam = json.getString("transition_out_param");
		transitionOutDelay = json.getString("transition_out_delay");
		transitionOutTime = json.getString("transition_out_time");
		fontFamilyId = json.getString("font_family_id");
		fontStyleId = json.getString("font_style_id");
		fontAlignment = json.getString("font_alignment");
		// font_size is read as a double and narrowed to float.
		fontSize = (float) json.getDouble("font_size");
		fontColor = json.getString("font_color");
		String contentTypeString = json.getString("content_type");
		// An empty or null content_type string becomes -1, so "" gives -1 and "3" gives 3; any
		// other non-numeric text makes Integer.valueOf throw NumberFormatException.
		contentType = Integer.valueOf(StringHelper.isEmptyOrNull(contentTypeString) ? "-1" : contentTypeString);
		contentIsLocalized = json.getBoolean("content_is_localized");
		contentVolume = json.getDouble("content_volume");
		content = json.getString("content");
		contentSource = json.getString("content_source");
		contentColor = json.getString("content_color");
		contentAnimationDuration = json.getDouble("content_animation_duration");
		contentAnimationRepeatCount = json.getInt("content_animation_repeat_count");
		contentScalePageToFit = json.getBoolean("content_scale_page_to_fit");
		contentOpenLinks = json.getInt("content_open_links");
		backgroundColor = json.getString("background_color");
		parentId = json.getString("parent");
		touchAction = json.getString("touch_action");
		touchActionParam = json.getString("touch_action_param");
		touchReleaseAction = json.getString("touch_release_action");
		touchReleaseActionParam = json.getString("touch_release_action_param");
		// A missing touch_disable_text_menu key defaults to "1"; when the key is present it is
		// read as a string like the required keys.
		touchDisableTextMenu = json.has("touch_disable_text_menu") ? json.getString("touch_disable_text_menu") : "1";
		fontFamily = json.getString("font_family");
		fontStyle = json.getString("font_style");
		originX = json.getInt("origin_x");
		originY = json.getInt("origin_y");
		width = json.getInt("width");
		height = json.getInt("height");
		hidden = json.getBoolean("hidden");
		// resize_mode is optional: absent or JSON null gives 0, which hasResizeMode reports as no
		// resize mode.
		resizeMode = (json.has("resize_mode") && !json.isNull("resize_mode")) ? json.getInt("resize_mode") : 0;
		// Absent or null line spacing gives 0.
		textLineSpacing = (json.has("text_lineSpacing") && !json.isNull("text_lineSpacing")) ? (float) json.getDouble("text_lineSpacing") : 0;
		
		// The optional media, map and collection keys are read only inside this guard; org.json
		// isNull also returns true for a missing key, so each check below skips absent and null
		// values alike and leaves the field null or false.
		if (json.has("content_autoplay") || json.has("content_show_controls") 
				|| json.has("content_map_initial_latitude") || json.has("content_map_initial_longitude")
				|| json.has("resize_mode") || json.has("collection_repeat_mode") 
				|| json.has("collection_repeat_mode_offset_ver") || json.has("collection_repeat_mode_offset_hor")) {
			if (!json.isNull("content_autoplay"))
				contentAutoplay = json.getBoolean("content_autoplay");
			
            if (!json.isNull("content_show_controls"))
            	contentShowControls = json.getBoolean("content_show_controls");
            
			if (!json.isNull("content_map_initial_latitude"))
				contentMapInitialLatitude = json.getString("content_map_initial_latitude");
			
			if (!json.isNull("content_map_initial_longitude"))
				contentMapInitialLongitude = json.getString("content_map_initial_longitude");
			
			
			if (!json.isNull("resize_mode")) {
			}
			
			if (!json.isNull("collection_repeat_mode"))
				collectionRepeatMode = json.getString("collection_repeat_mode");
			
			if (!json.isNull("collection_repeat_mode_offset_ver"))
				collectionRepeatModeOffsetVer = json.getString("collection_repeat_mode_offset_ver");
			
			if (!json.isNull("collection_repeat_mode_offset_hor"))
				collectionRepeatModeOffsetHor = json.getString("collection_repeat_mode_offset_hor");
		}
	}

	public String getPositionMode() {
		return positionMode;
	}
	
	public boolean isHidden() {
		return hidden;
	}

	public String getMotion_tilt() {
		return motion_tilt;
	}

	public String getTouch_strict_transparency() {
		return touch_strict_transparency;
	}

	public String getTouchDoubleAction() {
		return touchDoubleAction;
	}

	public String getTouchDoubleActionParam() {
		return touchDoubleActionParam;
	}

	public String getTouchHoldAction() {
		return touchHoldAction;
	}

	public String getTouchHoldActionParam() {
		return touchHoldActionParam;
	}

	public boolean isAllowDraggingHorizontally() {
		return allowDraggingHorizontally;
	}

	public boolean isAllowDraggingVertically() {
		return allowDraggingVertically;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Parses id as a decimal int on every call; a non-numeric id throws NumberFormatException.
	 */
	public int getIdAsInt() {
		return Integer.valueOf(id);
	}

	public String getLayerNumber() {
		return layerNumber;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getTransitionOutParam() {
		return transitionOutParam;
	}

	public String getTransitionOutType() {
		return transitionOutType;
	}

	public String getTransitionOutDelay() {
		return transitionOutDelay;
	}

	public String getTransitionOutTime() {
		return transitionOutTime;
	}

	public String getTransitionInParam() {
		return transitionInParam;
	}

	public String getTransitionInType() {
		return transitionInType;
	}

	public String getTransitionInDelay() {
		return transitionInDelay;
	}

	public String getTransitionInTime() {
		return transitionInTime;
	}

	public String getFontStyleId() {
		return fontStyleId;
	}

	public String getFontFamilyId() {
		return fontFamilyId;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getFontAlignment() {
		return fontAlignment;
	}

	public float getFontSize() {
		return fontSize;
	}

	/**
	 * For a layer fed from a content source, each call asks VelrinorAppLoader to evaluate that
	 * source and overwrites the stored content with the result, so the JSON content is no longer
	 * returned after the first call; other layers get the parsed content unchanged.
	 */
	public String getContent() {
		if (getsContentFromFeed())
			content = VelrinorAppLoader.getInstance().evaluateContentSource(getContentSource());
		
		return content;
	}

	public String getContentColor() {
		return contentColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTouchAction() {
		return touchAction;
	}

	public String getTouchActionParam() {
		return touchActionParam;
	}

	public String getTouchReleaseActionParam() {
		return touchReleaseActionParam;
	}

	public String getTouchReleaseAction() {
		return touchReleaseAction;
	}

	public String getContentSource() {
		return contentSource;
	}

	public String getTouchDisableTextMenu() {
		return touchDisableTextMenu;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getTextLineSpacing() {
		return textLineSpacing;
	}

	public int getResizeMode() {
		return resizeMode;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}
	
	/** @return true if the layer has a canvasWidth and canvasHeight (neither is -1) */
	public boolean hasCanvas() {
		// For example, canvasWidth 800 with canvasHeight -1 reports no canvas, because both values
		// must differ from -1.
		return canvasWidth != -1 && canvasHeight != -1;
	}

	public boolean isPinchToZoom() {
		return pinchToZoom;
	}

	public boolean isScrollPaging() {
		return scrollPaging;
	}

	public boolean isScrollHorizontally() {
		return scrollHorizontally;
	}

	public boolean isScrollVertically() {
		return scrollVertically;
	}

	public boolean isDragGrowOnLift() {
		return dragGrowOnLift;
	}

	public boolean isDragBounceBackOnRelease() {
		return dragBounceBackOnRelease;
	}

	public boolean isTransitionInFade() {
		return transitionInFade;
	}

	public boolean isTransitionOutFade() {
		return transitionOutFade;
	}

	/**
	 * Integer.toString never yields an empty or null string, so this returns the stored
	 * contentType, which is -1 when the JSON content_type was empty.
	 */
	public int getContentType() {
		String contentTypeString = Integer.toString(contentType);
		return Integer.valueOf(StringHelper.isEmptyOrNull(contentTypeString)? "-1" : contentTypeString);
	}

	public boolean isContentIsLocalized() {
		return contentIsLocalized;
	}

	public double getContentVolume() {
		return contentVolume;
	}

	public double getContentAnimationDuration() {
		return contentAnimationDuration;
	}

	public int getContentAnimationRepeatCount() {
		return contentAnimationRepeatCount;
	}

	public boolean isContentScalePageToFit() {
		return contentScalePageToFit;
	}

	public int getContentOpenLinks() {
		return contentOpenLinks;
	}

	public String getContentMapInitialLatitude() {
		return contentMapInitialLatitude;
	}

	public String getContentMapInitialLongitude() {
		return contentMapInitialLongitude;
	}

	public String getContentMapInitialSpan() {
		return contentMapInitialSpan;
	}

	public boolean isContentShowControls() {
		return contentShowControls;
	}

	public boolean isContentAutoplay() {
		return contentAutoplay;
	}
	
	public String getContentMapShow_userLocation() {
		return contentMapShow_userLocation;
	}
	
	public String getCollectionRepeatMode() {
		return collectionRepeatMode;
	}
	
	public String getCollectionRepeatModeOffsetVer() {
		return collectionRepeatModeOffsetVer;
	}
	
	public String getCollectionRepeatModeOffsetHor() {
		return collectionRepeatModeOffsetHor;
	}

	public boolean isBackgroundLayer() {
		// The test is string equality with "0", so a layer number written as "00" is not treated
		// as the background layer.
		return layerNumber.equals("0");
	}

	/** @return true if the layer is editable */
	public boolean isEditable() {
		return editable;
	}

	/** @return true if the layer has a groupNumber set */
	public boolean hasGroupNumber() {
		return !StringHelper.isEmptyOrNull(groupNumber);
	}
	
	/** @return true if no origin x is set (-1) */
	public boolean hasNoOriginXButPositionMode() {
		return originX == -1;
	}

	/** @return true if the layer has a parent id set */
	public boolean hasParent() {
		return !StringHelper.isEmpty(parentId);
	}
	
	/** @return true if a resize mode other than 0 is set */
	public boolean hasResizeMode() {
		return resizeMode != 0;
	}
	
	/** @return true if a content source is set that does not contain "[$]" */
	public boolean getsContentFromFeed() {
		// Sources containing the "[$]" marker are excluded, so getContent keeps the JSON content
		// for those layers instead of evaluating the source.
		return !StringHelper.isEmptyOrNull(contentSource) && !contentSource.contains("[$]");
	}
	
	/** @return true if the layer belongs to the branding group 200000 */
	public boolean isAppowrBrandingLayer() {
		// Compares the group number as a string, so only the exact text "200000" matches.
		return groupNumber.equals("200000");
	}
}
