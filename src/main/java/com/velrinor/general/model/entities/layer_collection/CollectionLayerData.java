/*
 * Holds one layer's content within a collection item, together with the page layer id used to find
 * its view and the type that decides how the content is shown; all fields are final.
 */
package com.velrinor.general.model.entities.layer_collection;

public class CollectionLayerData {

    private final String content;
    private final CollectionLayerDataType layerDataType;
    private final String id;

    public CollectionLayerData(final String id, final String content,
                               final CollectionLayerDataType layerDataType){
        this.id = id;
        this.content = content;
        this.layerDataType = layerDataType;
    }

    public String getContent() {
        return content;
    }

    public CollectionLayerDataType getDataType() {
        return layerDataType;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // For id "a1" and content "Hello", this gives "a1:Hello".
        return id + ":" + content;
    }
}
