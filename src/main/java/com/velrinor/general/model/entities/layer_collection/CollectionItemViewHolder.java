/*
 * Pairs an item's root view with a map from page layer id to each layer view inside it, so the
 * adapter can reuse a recycled item and find the view for each piece of data.
 */
package com.velrinor.general.model.entities.layer_collection;

import android.view.View;

import java.util.Map;

/**
 * Contains ALL views used for a CollectionItem
 */
public class CollectionItemViewHolder {

    private final View itemView;
    private final Map<String, View> idToViewMap;

    public CollectionItemViewHolder(View itemView, Map<String, View> idToViewMap){
        this.itemView = itemView;
        this.idToViewMap = idToViewMap;
    }

    public Map<String, View> getIdToViewMap() {
        return idToViewMap;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Returns null for an id that has no view.
     */
    public View getViewInsideItem(final String pageLayerId){
        return idToViewMap.get(pageLayerId);
    }

}
