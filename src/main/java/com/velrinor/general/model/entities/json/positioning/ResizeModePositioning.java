/*
 * Places a layer at fixed coordinates like NormalPositioning, and also carries resize flags
 * decoded from an int into ResizeModeType values. scale first maps the origin and size into screen
 * pixels with the descriptor's factor and offsets. It then passes those scaled values to
 * doResizeMode, together with the descriptor's edition and screen sizes. doResizeMode adjusts only
 * the vertical axis, and origin X and width come back unchanged. The vertical change depends on
 * the gap between screen height and edition height and on which of the top, bottom and
 * flexible-height flags are set.
 */
package com.velrinor.general.model.entities.json.positioning;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.velrinor.general.model.entities.ResizeModeType;

import java.util.EnumSet;

public class ResizeModePositioning implements LayerPositioning {

    private int width;
    private int height;
    private Point originPoint;

    /**
     * Fixed at construction and read on every scale call.
     */
    private final EnumSet<ResizeModeType> resizeModeTypes;

    public ResizeModePositioning(int originX, int originY, int editionWidth, int editionHeight, int resizeMode) {
        this.width = editionWidth;
        this.height = editionHeight;
        this.originPoint = new Point(originX, originY);

        this.resizeModeTypes = ResizeModeType.getResizeMode(resizeMode);
    }

    /**
     * Returns {x, y, width, height}. x and width pass through unchanged, while y and height come
     * from adjustVertical using the gap of screen height minus edition height. For example,
     * edition height 1000 and screen height 1200 give a gap of 200.
     */
    public int[] doResizeMode(EnumSet<ResizeModeType> resizeModeTypes, int editionWidth, int editionHeight, int screenWidth, int screenHeight, Point originPoint, int width, int height) {

        int rightGap = screenWidth - (editionWidth / 3) - editionWidth;

        // do vertical
        int[] verticalResizing = adjustVertical(resizeModeTypes, editionHeight, screenHeight, screenHeight - editionHeight, originPoint.y, height);
        return new int[] {originPoint.x, verticalResizing[0], width, verticalResizing[1]};
    }

    /**
     * Returns {y, height}. A zero gap returns the input whatever the flags. With both top and
     * bottom flags set, the layer keeps its y and grows by the gap: height 200 with a gap of 200
     * becomes 400, and a negative gap shrinks it.
     */
    private int[] adjustVertical(EnumSet<ResizeModeType> resizeModeTypes, int editionHeight, float screenHeight, int bottomGap, int originY, int height) {
        // The space above and the space below the layer, in edition units.
        float spaceAbove = originY;
        // Negative when the layer extends past editionHeight.
        float spaceBelow = editionHeight - (originY + height);
        if(bottomGap == 0){
            return new int[]{originY,height};
        } else if(resizeModeTypes.contains(ResizeModeType.STICK_TO_TOP) && resizeModeTypes.contains(ResizeModeType.STICK_TO_BOTTOM)){
            return new int[]{originY,height + bottomGap};
        } else {
            if(resizeModeTypes.contains(ResizeModeType.STICK_TO_BOTTOM)){
                // Stick to bottom
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_HEIGHT)) {
                    // Scales the layer and the space above it so the bottom space stays fixed:
                    // edition 1000, y 600, height 200 (space below 200), screen 1200 gives factor
                    // 1.25, y 750, height 250.
                    float factor = (screenHeight-spaceBelow)/(spaceAbove+height);
                    // Both values are truncated toward zero by the int casts.
                    return new int[]{(int) (originY*factor), (int) (factor*height)};
                } else {
                    // Moves the layer by the gap, keeping its size; a positive gap moves it down.
                    return new int[]{originY + bottomGap,height};
                }
            } else if(resizeModeTypes.contains(ResizeModeType.STICK_TO_TOP)){
                // Stick to top
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_HEIGHT)) {
                    // Keeps y and stretches the height by the ratio of available height below the
                    // top space. Example: edition 1000, y 200, height 200 (space below 600) and
                    // screen 1200 give (1200-200)/(600+200)*200, which is height 250.
                    return new int[]{originY,(int) ((screenHeight-spaceAbove)/(spaceBelow+height)*height)};
                } else {
                    // Sticking to the top without flexible height leaves both position and size as
                    // they are.
                    return new int[]{originY,height};
                }
            } else {
                // Stick to neither
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_HEIGHT)){
                    // Float division because screenHeight is a float. Example: edition 1000,
                    // screen 1200, y 100, height 200 give y 120 and height 240.
                    float downSizeFactor = screenHeight/editionHeight;
                    return new int[]{(int) (originY*downSizeFactor), (int) (downSizeFactor*height)};
                } else {
                    return new int[]{originY,height};
                }

            }
        }
    }

    /**
     * Horizontal counterpart returning {x, width}. Unlike adjustVertical, the flag-driven branches
     * run only when rightGap is 0, and any non-zero gap returns the input unchanged.
     */
    private int[] adjustHorizontal(EnumSet<ResizeModeType> resizeModeTypes, int editionWidth, float screenWidth, int rightGap, int originX, int width) {
        float spaceLeft = originX;
        float spaceRight = editionWidth - (originX + width);
        if(rightGap == 0){
            if(resizeModeTypes.contains(ResizeModeType.STICK_TO_LEFT) && resizeModeTypes.contains(ResizeModeType.STICK_TO_RIGHT)){
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_WIDTH)){
                    // Because it divides by width and multiplies back, the result is the room left
                    // between the side spaces, truncated.
                    return new int[] {originX, (int) (((screenWidth-spaceRight-spaceLeft)/width)*width)};
                } else {
                    return new int[] {(int) (originX-(rightGap/(double)2)), width};
                }
            } else if(resizeModeTypes.contains(ResizeModeType.STICK_TO_RIGHT)){
                // Stick to right
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_WIDTH)) {
                    // Same scaling as the vertical stick-to-bottom case, with the right space held
                    // fixed.
                    float factor = (screenWidth-spaceRight)/(spaceLeft+width);
                    return new int[]{(int) (originX*factor), (int) (factor*width)};
                } else {
                    return new int[]{originX - rightGap,width};
                }
            } else if (resizeModeTypes.contains(ResizeModeType.STICK_TO_LEFT)){
                // Stick to left
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_WIDTH)) {
                    return new int[]{originX,(int) ((screenWidth-spaceLeft)/(spaceRight+width)*width)};
                } else {
                    return new int[] {originX,width};
                }
            } else {
                // Stick to neither
                if(resizeModeTypes.contains(ResizeModeType.FLEXIBLE_WIDTH)){
                    // Float division because screenWidth is a float.
                    float downsizeFactor = screenWidth/editionWidth;
                    return new int[]{(int) (originX*downsizeFactor), (int) (downsizeFactor*width)};
                } else {
                    return new int[] {originX,width};
                }
            }
        } else {
            return new int[]{originX,width};
        }
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        // Only the left and top margins carry the origin; right and bottom stay 0.
        layoutParams.setMargins(originPoint.x, originPoint.y, 0, 0);
        return layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParamsInsideDummyParent() {
        return new RelativeLayout.LayoutParams(width,height);
    }

    @Override
    public String toString() {
        String originPointState = originPoint + "--" + width + "x" + height;
        return this.getClass().getSimpleName() + ":" + resizeModeTypes.toString() + "|" + originPointState;
    }

    @Override
    public void positionInsideParent(Point dataContainerOrigin) {
        // Same clamped subtraction as NormalPositioning: negative results become 0.
        int absoluteOriginX = originPoint.x - dataContainerOrigin.x;
        int absoluteOriginY = originPoint.y - dataContainerOrigin.y;

        if(absoluteOriginX < 0) {absoluteOriginX = 0;}
        if(absoluteOriginY < 0) {absoluteOriginY = 0;}

        this.originPoint = new Point(absoluteOriginX, absoluteOriginY);
    }

    @Override
    public void scale(LayerPositioningHelper.ScalingDescriptor scalingDescriptor) {
        // Same scaling as NormalPositioning, so the resize adjustment that follows works on
        // screen-pixel origin and size.
        int scaledOriginX = (int) ((originPoint.x*scalingDescriptor.scalingFactor)+scalingDescriptor.widthOffset);
        int scaledOriginY = (int) ((originPoint.y*scalingDescriptor.scalingFactor)+scalingDescriptor.heightOffset);
        originPoint = new Point(scaledOriginX,scaledOriginY);

        width = Math.round(width * (float) scalingDescriptor.scalingFactor);
        height= Math.round(height * (float) scalingDescriptor.scalingFactor);

        // Do the resize mode things
        int[] adjustedSizings = doResizeMode(resizeModeTypes, scalingDescriptor.editionWidth, scalingDescriptor.editionHeight, scalingDescriptor.screenWidth, scalingDescriptor.screenHeight, originPoint, width, height);

        // Unpacks the {x, y, width, height} order produced by doResizeMode.
        originPoint = new Point(adjustedSizings[0], adjustedSizings[1]);
        width = adjustedSizings[2];
        height = adjustedSizings[3];
    }
}
