/*
 * Condition line that lets its block run only when the centre of the origin layer's rect lies
 * inside the target layer's rect.
 */
package com.velrinor.general.model.entities.lgscript;

import android.graphics.Rect;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

public class IfHit extends LGScriptLine {

    private Rect originLayerRect;
    private Rect targetLayerRect;

    public IfHit(String[] arguments, Page page) {
        super(arguments, false);

        String originLayerId = arguments[1];
        String targetLayerId = arguments[2];

        Layer originLayer = page.getLayerById(originLayerId);
        Layer targetLayer = page.getLayerById(targetLayerId);

        // If either layer id is unknown, both rects stay null and checkCondition leaves the skip
        // flag as it was.
        if (originLayer != null && targetLayer != null) {
            originLayerRect = originLayer.getDummyParentRect();
            targetLayerRect = targetLayer.getDummyParentRect();
        }
    }

    @Override
    public void checkCondition() {
        if (originLayerRect != null && targetLayerRect != null) {
            // With origin (0,0,10,10) its centre (5,5) lies in target (0,0,20,20), so skip is
            // false and the block runs.
            boolean skipStatement = !targetLayerRect.contains(originLayerRect.centerX(), originLayerRect.centerY());
            LGScriptLoader.getInstance().setSkipStatement(skipStatement);
        }
    }

    @Override
    public void execute() {
    }
}
