/*
 * Placement contract for a page layer: implementations scale and re-origin themselves, then build
 * RelativeLayout params for a real or dummy parent.
 */
package com.velrinor.general.model.entities.json.positioning;

import android.graphics.Point;
import android.widget.RelativeLayout;

public interface LayerPositioning {

    RelativeLayout.LayoutParams getLayoutParams();
    RelativeLayout.LayoutParams getLayoutParamsInsideDummyParent();
    void positionInsideParent(Point dataContainerOrigin);
    void scale(LayerPositioningHelper.ScalingDescriptor scalingDescriptor);

}
