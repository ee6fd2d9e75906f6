/*
 * Script line that parses a brush diameter when built and, on execute, passes it to the page
 * fragment callback as the stroke width; it is a UI line, so the queue posts it to its handler.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.listener.PageFragmentCallback;

/**
 * BRUSH_SCALE      <LAYER_ID> <BRUSH_DIAMETER>
 * examples: BRUSH_SCALE    "Layer_3"   2
 */
public class BrushScale extends LGScriptLine {
    public static final String ERASER_FLAG = "clear";
    private PageFragmentCallback pageFragmentCallback;
    private Layer layer;
    private float brushWidth;

    public BrushScale(String[] arguments, Page page, PageFragmentCallback pageFragmentCallback) {
        super(arguments, true);
        this.pageFragmentCallback = pageFragmentCallback;
        layer = page.getLayerById(arguments[1]);
        // A non-numeric diameter throws NumberFormatException here, while the script is parsed.
        brushWidth = Float.parseFloat(arguments[2]);
    }

    @Override
    public void execute() {
        pageFragmentCallback.setStrokeWidth(brushWidth);
    }
}
