/*
 * Builds a layer whose content is an ImageView filled with the page layer's background color.
 * display wires the view to the given gesture listener, tags it with the layer JSON and adds it to
 * the dummy parent with the layer's layout params. Layer.getContentView calls display once and
 * caches the view it returns.
 */
package com.velrinor.general.model.entities.content_type;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.layer.LayerJson;

public class SolidColor extends Layer {

    public static final int CONTENT_TYPE_ID = 5;

    private final View.OnTouchListener mGestureListener;

    public SolidColor(Context context,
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
        ImageView solidColor = new ImageView(context);

        String backgroundColor = layerJson.getPageLayer().getBackgroundColor();
        // An empty color string leaves the background unset. The stored value has no leading '#',
        // so one is prepended: "FF0000" becomes "#FF0000". Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        if (!backgroundColor.equals("")) {
            solidColor.setBackgroundColor(Color.parseColor("#" + backgroundColor));
        }

        solidColor.setOnTouchListener(mGestureListener);
        solidColor.setTag(layerJson);

        dummyParent.addView(solidColor, contentViewLayoutParams);

        return solidColor;
    }
}
