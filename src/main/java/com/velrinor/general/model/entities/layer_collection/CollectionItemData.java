package com.velrinor.general.model.entities.layer_collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds for one collectionItem ALL data
 * This data will be loaded into the correct view later,
 * so the data is first parsed before correct views can be created
 */
public class CollectionItemData {

    /**
     * Order follows insertion; the list passed to the second constructor is kept as given, not
     * copied.
     */
    private List<CollectionLayerData> dataOfAllLayersInItem;

    public CollectionItemData(){
        this.dataOfAllLayersInItem = new ArrayList<>();
    }

    public CollectionItemData(List<CollectionLayerData> collectionLayerDataList){
        this.dataOfAllLayersInItem = collectionLayerDataList;
    }

    public void addLayer(final String layerId, final String content, final CollectionLayerDataType dataType){
        dataOfAllLayersInItem.add(new CollectionLayerData(layerId, content, dataType));
    }

    /**
     * Returns the first entry with a matching id, or null when none matches; a null id in an entry
     * throws.
     */
    public CollectionLayerData getContentOfId(final String layerId){
        for(CollectionLayerData entity : dataOfAllLayersInItem){
            if(entity.getId().equals(layerId))
                return entity;
        }
        return null;
    }

    public List<CollectionLayerData> getDataOfAllLayersInItem() {
        return dataOfAllLayersInItem;
    }

    @Override
    public String toString() {
        return dataOfAllLayersInItem.toString();
    }
}
