/*
 * Builds a layer that shows repeated collection items in a ListView. The constructor reads the
 * repeat mode from the layer's page data, display() creates the ListView and keeps it, and
 * setAdapter attaches a CollectionAdapter to that stored view. display() must run before
 * setAdapter, because until then there is no view to attach the adapter to.
 */
package com.velrinor.general.model.entities.layer_collection;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.LoggingUtil;

/**
 * A layer that repeats its items inside a list view.
 */
public class Collection extends Layer implements ViewCreator {

    public static final int CONTENT_TYPE_LAYER_COLLECTION = 100;
    public static final String VERTICAL_REPEAT_MODE_FLAG = "1";
    private final boolean scrollsVertical;

    private ListView collectionView;

    public Collection(Context context, OverscrollView scrollCanvas, RelativeLayout dummyParent,
                      RelativeLayout.LayoutParams layoutParams, LayerJson layerJson){
        super(context, scrollCanvas, dummyParent, layerJson, layoutParams);
        String collectionRepeatMode = layerJson.getPageLayer().getCollectionRepeatMode();
        // The repeat mode must be non-null, since equals is called on it. Only the value "1" sets
        // vertical scrolling; any other value leaves scrollsVertical false.
        scrollsVertical          = collectionRepeatMode.equals(VERTICAL_REPEAT_MODE_FLAG);
        LoggingUtil.logTest("Repeatmode:" + collectionRepeatMode + " |Vertical offset: " + layerJson.getPageLayer().getCollectionRepeatModeOffsetVer() +
                " |horizontal offset: " + layerJson.getPageLayer().getCollectionRepeatModeOffsetHor());
    }

    @Override
    public View display(){
        collectionView = (ListView) createView();
        return collectionView;
    }

    @Override
    public View createView() {
        if(scrollsVertical)
            return new ListView(context);

        //Non-vertical repeat modes use a ListView as well
        return new ListView(context);
    }

    /**
     * If display() has not run yet, the adapter is not attached and only an error is logged, so
     * the caller must call display() first.
     */
    public void setAdapter(CollectionAdapter adapter){
        if(collectionView != null){
            collectionView.setAdapter(adapter);
        } else {
            LoggingUtil.logError(Collection.class, "Collection View is still null!");
        }
    }
}
