/*
 * Places a layer at fixed coordinates. scale maps the origin and size into screen pixels, and
 * positionInsideParent makes the origin relative to a container's origin. getLayoutParams then
 * turns the resulting state into RelativeLayout margins.
 */
package com.velrinor.general.model.entities.json.positioning;

import android.graphics.Point;
import android.widget.RelativeLayout;

public class NormalPositioning implements LayerPositioning {
    private Point originPoint;
    private int width,height;

    NormalPositioning(int originX, int originY, int width, int height) {
        this.originPoint = new Point(originX, originY);
        this.width = width;
        this.height = height;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.setMargins(originPoint.x, originPoint.y, -originPoint.x, -originPoint.y);
        return layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParamsInsideDummyParent() {
        return new RelativeLayout.LayoutParams(width,height);
    }

    @Override
    public void positionInsideParent(Point pointOfReference) {
        int absoluteOriginX = originPoint.x - pointOfReference.x;
        int absoluteOriginY = originPoint.y - pointOfReference.y;

        if(absoluteOriginX < 0) {absoluteOriginX = 0;}
        if(absoluteOriginY < 0) {absoluteOriginY = 0;}

        this.originPoint = new Point(absoluteOriginX, absoluteOriginY);
    }

    @Override
    public void scale(LayerPositioningHelper.ScalingDescriptor scalingDescriptor) {
        // The origin is scaled, offset and truncated, while width and height are scaled and
        // rounded with no offset. With factor 0.5 and a widthOffset of 350, origin (100,40)
        // becomes (400,20) and width 300 becomes 150.
        int scaledOriginX = (int) ((originPoint.x*scalingDescriptor.scalingFactor)+scalingDescriptor.widthOffset);
        int scaledOriginY = (int) ((originPoint.y*scalingDescriptor.scalingFactor)+scalingDescriptor.heightOffset);
        originPoint = new Point(scaledOriginX,scaledOriginY);

        width = Math.round(width * (float) scalingDescriptor.scalingFactor);
        height= Math.round(height * (float) scalingDescriptor.scalingFactor);
    }

    public String toString() {
        return this.getClass().getSimpleName() + ":" + originPoint.toString();
    }
}
