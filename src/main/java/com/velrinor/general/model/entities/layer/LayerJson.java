package com.velrinor.general.model.entities.layer;

import com.velrinor.general.model.entities.json.PageLayer;
import com.velrinor.general.model.entities.json.positioning.LayerPositioning;

/**
 * Holds the layer and positioning entity of a layer
 */
public class LayerJson {

    private PageLayer pageLayer;
    /**
     * Layer positioning on the page
     */
    private LayerPositioning layerPositioning;
    /**
     * It is possible that the canvas has different positioning. This happens when
     * the layer is a collection and it is used for the collectionitem.
     */
    private LayerPositioning canvasPositioning;

    /**
     * Leaves canvasPositioning null, so callers of getCanvasPositioning must handle null when the
     * layer has no separate canvas.
     */
    public LayerJson(PageLayer pageLayer, LayerPositioning positioning){
        this.pageLayer = pageLayer;
        this.layerPositioning = positioning;
    }

    /**
     * Used when the canvas positioning differs from the layer positioning, such as a collection
     * layer used for a collection item.
     */
    public LayerJson(PageLayer pageLayer, LayerPositioning positioning, LayerPositioning canvas){
        this.pageLayer = pageLayer;
        this.layerPositioning = positioning;
        this.canvasPositioning = canvas;
    }

    public LayerPositioning getCanvasPositioning() {
        return canvasPositioning;
    }

    public LayerPositioning getLayerPositioning() {
        return layerPositioning;
    }

    public PageLayer getPageLayer() {
        return pageLayer;
    }

}
