/*
 * Builds the reusable view for one collection item from a fixed list of layers. The constructor
 * keeps only the layers that can create views. Each createItemView call then finds the bounding
 * box of those layers, creates a new view for each layer inside a new RelativeLayout, and places
 * it relative to the box's top-left corner. It returns that layout together with a map from page
 * layer id to view, which the adapter uses to put each item's data into the right view.
 */
package com.velrinor.general.model.entities.layer_collection;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.content_type.image.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionItemViewDescriptor {

    private final List<ViewCreator> layerViews;

    public CollectionItemViewDescriptor(final List<Layer> items){
        this.layerViews = filterListForViewCreators(items);
    }

    /**
     * Layers that are not ViewCreators are dropped and get no view in the item. The kept layers
     * stay in their input order, which is also the order in which their views are added.
     */
    private static List<ViewCreator> filterListForViewCreators(final List<Layer> items){
        final List<ViewCreator> filtered = new ArrayList<>();
        for(Layer item : items) {
            if(item instanceof ViewCreator){
                filtered.add((ViewCreator) item);
            }
        }
        return filtered;
    }

    /**
     * Returns {min left, min top, max right, max bottom} over all layers. For layers (10,20,60,50)
     * and (40,30,100,80), given as left, top, right, bottom, this gives [10,20,100,80], so
     * createItemView computes a width of 90 and a height of 60.
     */
    private int[] getLayerMeasures(final List<ViewCreator> viewCreatorList){
        int[] workingEdges = new int[4];
        workingEdges[0] = Integer.MAX_VALUE;
        workingEdges[1] = Integer.MAX_VALUE;
        for(ViewCreator creator : viewCreatorList){
            Layer layer = (Layer) creator;
            if(layer.getLeftEdge() < workingEdges[0])workingEdges[0] = layer.getLeftEdge();
            if(layer.getTopEdge() < workingEdges[1])workingEdges[1] = layer.getTopEdge();
            if(layer.getRightEdge() > workingEdges[2])workingEdges[2] = layer.getRightEdge();
            if(layer.getBottomEdge() > workingEdges[3])workingEdges[3] = layer.getBottomEdge();
        }
        return workingEdges;
    }

    private void initializeCollectionItem(final Context context, final RelativeLayout collectionItem,
                                          final List<ViewCreator> viewCreatorList, final Map<String, View> idToViewMap,
                                          final int minLeft, final int minTop){

        RelativeLayout.LayoutParams layoutParams;
        for(ViewCreator creator : viewCreatorList){
            final Layer layer = (Layer) creator;
            // Offsets are relative to the item's top-left corner, not the page. In the example
            // above, the second layer gets a left margin of 40-10=30 and a top margin of 30-20=10.
            final int leftMarginInCollectionItem = layer.getLeftEdge() - minLeft;
            final int topMarginInCollectionItem = layer.getTopEdge() - minTop;
            final int layerWidth = layer.getWidth();
            final int layerHeight= layer.getHeight();
            layoutParams = new RelativeLayout.LayoutParams(layerWidth, layerHeight);
            layoutParams.leftMargin = leftMarginInCollectionItem;
            layoutParams.topMargin = topMarginInCollectionItem;
            final View layerView = creator.createView();

            // Image layers are loaded without a loading indicator; the created view must be an
            // ImageView.
            if(layer.getPageLayer().getContentType() == Image.CONTENT_TYPE_ID){
                ImageLoaderManager.getInstance().loadImage(context, layer.getPageLayer().getContent(),
                        (ImageView) layerView, "no_loading_indicator");
            }
            // Views are keyed by page layer id. If two layers share an id, both views are added to
            // the layout, but the map keeps only the later one.
            idToViewMap.put(layer.getPageLayer().getId(), layerView);
            collectionItem.addView(layerView, layoutParams);
        }
    }

    public CollectionItemViewHolder createItemView(final Context context){
        final int[] workingEdges = getLayerMeasures(layerViews);
        final int width = workingEdges[2] - workingEdges[0];
        final int height = workingEdges[3] - workingEdges[1];
        final RelativeLayout.LayoutParams itemLayoutParams =
                new RelativeLayout.LayoutParams(width, height);
        final RelativeLayout collectionItem = new RelativeLayout(context);
        final Map<String, View> idToViewMap = new HashMap<>();
        initializeCollectionItem(context, collectionItem, layerViews, idToViewMap, workingEdges[0], workingEdges[1]);
        return new CollectionItemViewHolder(collectionItem, idToViewMap);
    }

    public int size(){
        return layerViews.size();
    }

}
