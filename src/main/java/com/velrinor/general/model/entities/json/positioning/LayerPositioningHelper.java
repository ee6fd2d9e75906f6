/*
 * Picks a LayerPositioning strategy from a PageLayer and its JSON container, and computes the
 * ScalingDescriptor those strategies use to map edition coordinates onto a screen. A value of -1
 * marks an unset origin or canvas size. An origin X of -1 selects position mode, and a non-zero
 * resize_mode selects resize mode. findScalingFactor either scales to the screen width with zero
 * offsets, or fits the whole edition inside the screen and centres it with offsets.
 */
package com.velrinor.general.model.entities.json.positioning;

import com.velrinor.general.model.entities.json.PageLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerPositioningHelper {
    /**
     * Builds the positioning of the canvas from the canvas size. It returns null when either
     * canvas dimension is -1, so callers must handle null. Otherwise position mode wins over
     * resize mode, which wins over plain coordinates.
     */
    public static LayerPositioning getCanvasPositioning(JSONObject pageLayerContainer, PageLayer pageLayer) throws JSONException {
        int originX = pageLayer.getOriginX();
        int originY = pageLayer.getOriginY();
        int canvasWidth = pageLayer.getCanvasWidth();
        int canvasHeight = pageLayer.getCanvasHeight();

        boolean hasSizes = canvasWidth != -1 && canvasHeight != -1;
        boolean usesPositionMode = originX == -1;
        // A missing or JSON-null resize_mode counts as 0, meaning no resize mode; getInt throws
        // JSONException when the value cannot be read as an int.
        boolean hasResizeMode = pageLayerContainer.has("resize_mode") && !pageLayerContainer.isNull("resize_mode");
        int resizeModeAsInt = hasResizeMode ? pageLayerContainer.getInt("resize_mode") : 0;
        boolean isInResizeMode = resizeModeAsInt != 0;

        if(hasSizes){
            if(usesPositionMode){
                return new PositionModePositioning(canvasWidth, canvasHeight, pageLayer.getPositionMode());
            } else if(isInResizeMode){
                return new ResizeModePositioning(originX, originY, canvasWidth, canvasHeight, resizeModeAsInt);
            } else {
                return new NormalPositioning(originX, originY, canvasWidth, canvasHeight);
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the positioning of the layer from its own width and height. A layer with a canvas
     * size always gets NormalPositioning, even when origin X is -1 or resize_mode is set. Without
     * a canvas size, position mode takes precedence over resize mode.
     */
    public static LayerPositioning getLayerPositioning(JSONObject pageLayerContainer, PageLayer pageLayer) throws JSONException {
        int layerWidth = pageLayer.getWidth();
        int layerHeight = pageLayer.getHeight();
        int originX = pageLayer.getOriginX();
        int originY = pageLayer.getOriginY();

        boolean usesPositionMode = originX == -1;
        boolean hasResizeMode = pageLayerContainer.has("resize_mode") && !pageLayerContainer.isNull("resize_mode");
        int resizeModeAsInt = hasResizeMode ? pageLayerContainer.getInt("resize_mode") : 0;
        boolean isInResizeMode = resizeModeAsInt != 0;

        int canvasWidth = pageLayer.getCanvasWidth();
        int canvasHeight = pageLayer.getCanvasHeight();

        boolean isCanvasLayer = canvasWidth != -1 && canvasHeight != -1;

        if(isCanvasLayer){
            return new NormalPositioning(originX, originY, layerWidth, layerHeight);
        } else if(usesPositionMode){
            return new PositionModePositioning(layerWidth, layerHeight, pageLayer.getPositionMode());
        } else if(isInResizeMode){
            return new ResizeModePositioning(originX, originY, layerWidth, layerHeight, resizeModeAsInt);
        } else {
            return new NormalPositioning(originX, originY, layerWidth, layerHeight);
        }
    }

    /**
     * With fitsWidth the factor is screen width over edition width and both offsets are 0, so the
     * scaled height can exceed or fall short of the screen. Otherwise the smaller ratio is used
     * and the leftover space is split evenly. Example: edition 1000x2000 and screen 1200x1000 give
     * a factor of 0.5, a scaled edition of 500x1000, a widthOffset of 350 and a heightOffset of 0.
     */
    public static ScalingDescriptor findScalingFactor(boolean fitsWidth, int editionWidth, int editionHeight, int screenWidth, int screenHeight) {
        ScalingDescriptor scalingDescriptor = new ScalingDescriptor();
        scalingDescriptor.editionWidth = editionWidth;
        scalingDescriptor.editionHeight = editionHeight;
        scalingDescriptor.screenWidth = screenWidth;
        scalingDescriptor.screenHeight = screenHeight;

        if(fitsWidth){
            scalingDescriptor.scalingFactor = scaleToWidth(editionWidth,screenWidth);
            scalingDescriptor.widthOffset = 0;
            scalingDescriptor.heightOffset = 0;
        } else {
            double scalingFactor = scaleToWidthOrHeight(editionWidth, editionHeight, screenWidth,screenHeight);
            int scaledEditionWidth = (int) (editionWidth*scalingFactor);
            int scaledEditionHeight = (int) (editionHeight*scalingFactor);
            scalingDescriptor.scalingFactor = scalingFactor;
            scalingDescriptor.widthOffset = (screenWidth - scaledEditionWidth) / 2;
            scalingDescriptor.heightOffset = (screenHeight - scaledEditionHeight) / 2;
        }

        return scalingDescriptor;
    }

    /**
     * Float division widened to double: an editionWidth of 0 yields Infinity, or NaN when
     * screenWidth is also 0, rather than an exception.
     */
    public static double scaleToWidth(int editionWidth, int screenWidth) {
        return screenWidth / (float) editionWidth;
    }

    /**
     * The smaller ratio keeps both scaled dimensions within the screen; on a tie the width ratio
     * is returned.
     */
    public static double scaleToWidthOrHeight(int editionWidth, int editionHeight, int screenWidth, int screenHeight){
        float heightRatio = screenHeight/(float) editionHeight;
        float widthRatio = screenWidth/(float) editionWidth;
        if(heightRatio < widthRatio){
            return heightRatio;
        } else {
            return widthRatio;
        }
    }

    /**
     * Mutable holder filled by findScalingFactor and read by each positioning's scale method.
     * Offsets are screen pixels, added after edition coordinates are multiplied by scalingFactor.
     */
    public static class ScalingDescriptor {

        public double scalingFactor;

        public int editionWidth;
        public int editionHeight;
        public int screenWidth;
        public int screenHeight;

        public int heightOffset;
        public int widthOffset;

        /**
         * Truncates toward zero, matching the scaled sizes computed in findScalingFactor.
         */
        public int getScaledEditionHeight(){
            return (int) (editionHeight * scalingFactor);
        }

        @Override
        public String toString() {
            return "Edition is " + editionWidth + "x" + editionHeight + " and Screen is " + screenWidth + "x" + screenHeight +
                    ". It scales with factor " + scalingFactor + " and width offset of " + widthOffset +
                    " and height offset of " + heightOffset + "";

        }
    }

}
