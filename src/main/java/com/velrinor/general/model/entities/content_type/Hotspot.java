/*
 * Builds a layer whose content is an empty ImageView that only takes touches. display creates the
 * view, routes its touches to the given gesture listener, tags it with the layer JSON and adds it
 * to the dummy parent with the layer's layout params.
 */
package com.velrinor.general.model.entities.content_type;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.layer.LayerJson;

public class Hotspot extends Layer {

    public static final int CONTENT_TYPE_ID = 1;

    private final View.OnTouchListener mGestureListener;

    public Hotspot(Context context,
                   OverscrollView scrollCanvas,
                   RelativeLayout dummyParent,
                   RelativeLayout.LayoutParams contentViewLayoutParams,
                   LayerJson layerJson,
                   View.OnTouchListener mGestureListener) {
        super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
        this.mGestureListener = mGestureListener;
    }

    @Override
    public View display() {
        ImageView hotspot = new ImageView(context);
        hotspot.setOnTouchListener(mGestureListener);
        // The tag carries the layer JSON with the view, so code that holds only the view can reach
        // its layer data.
        hotspot.setTag(layerJson);
        // Because display adds the view itself, a second call would add a second view;
        // Layer.getContentView prevents this by calling display once and caching the result.
        dummyParent.addView(hotspot, contentViewLayoutParams);
        return hotspot;
    }
}
