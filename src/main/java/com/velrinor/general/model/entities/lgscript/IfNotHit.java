/*
 * UI condition line that reverses IfHit: its block runs only when the origin layer's centre is
 * outside the target layer's rect, and its execute passes both layers and the offset back to the
 * origin's initial left and top to LGScriptUtil.moveLayerPosition.
 */
package com.velrinor.general.model.entities.lgscript;

import android.graphics.Rect;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.util.LGScriptUtil;

public class IfNotHit extends LGScriptLine {

    private Rect originLayerRect;
    private Rect targetLayerRect;
    private Layer originLayer;
    private Layer targetLayer;
    private float toXDelta;
    private float toYDelta;

    public IfNotHit(String[] arguments, Page page) {
        super(arguments, true);

        String originLayerId = arguments[1];
        String targetLayerId = arguments[2];

        originLayer = page.getLayerById(originLayerId);
        targetLayer = page.getLayerById(targetLayerId);

        this.init();
    }

    /**
     * Takes both rects fresh and derives the offset from the current left and top to the initial
     * ones; initial left 100 and current left 160 give toXDelta -60.
     */
    private void init() {
        originLayerRect = originLayer.getDummyParentRect();
        targetLayerRect = targetLayer.getDummyParentRect();

        Rect dummyParentRectInitials = originLayer.getDummyParentRectInitials();
        toXDelta = dummyParentRectInitials.left - originLayerRect.left;
        toYDelta = dummyParentRectInitials.top - originLayerRect.top;
    }

    @Override
    public void checkCondition() {
        boolean skipStatement = targetLayerRect.contains(originLayerRect.centerX(), originLayerRect.centerY());
        LGScriptLoader.getInstance().setSkipStatement(skipStatement);
    }

    @Override
    public void execute() {
        // Recomputed here so the offset matches where the layer is when the line runs.
        this.init();
        LGScriptUtil.moveLayerPosition(originLayer, targetLayer, toXDelta, toYDelta);
    }

}
