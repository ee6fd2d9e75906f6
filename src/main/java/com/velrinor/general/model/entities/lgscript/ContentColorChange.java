package com.velrinor.general.model.entities.lgscript;

import android.graphics.Color;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.listener.PageFragmentCallback;

/**
 * CONTENT_COLOR_CHANGE      <LAYER_ID> <HEX_COLOR_STRING>
 * a color of "clear" selects the eraser
 */
public class ContentColorChange extends LGScriptLine {
    public static final String ERASER_FLAG = "clear";
    private int color;
    private PageFragmentCallback pageFragmentCallback;
    private Layer layer;

    private String contentColor;

    public ContentColorChange(String[] arguments, Page page, PageFragmentCallback pageFragmentCallback) {
        super(arguments, true);
        this.pageFragmentCallback = pageFragmentCallback;
        layer = page.getLayerById(arguments[1]);
        contentColor = arguments[2];

        // The flag is matched case-insensitively and maps to white instead of parsing a hex
        // string.
        if (contentColor.equalsIgnoreCase(ERASER_FLAG)) {
            color = Color.WHITE;
        } else {
            // The hex string is given without "#", and an invalid value throws
            // IllegalArgumentException at construction.
            color = Color.parseColor("#" + contentColor);
        }

    }

    @Override
    public void execute() {
        pageFragmentCallback.setColor(color);
    }
}
