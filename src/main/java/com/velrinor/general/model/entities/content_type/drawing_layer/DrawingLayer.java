/*
 * Puts a freehand drawing surface on a page as one layer. display builds the DrawingView through
 * createView, tags it with the layer's JSON, adds it to the dummy parent and keeps it. release
 * then calls the base release and wipes the kept view's strokes. The PageFragmentCallback is
 * handed to the view, which reads its color and stroke width from it.
 */
package com.velrinor.general.model.entities.content_type.drawing_layer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.listener.PageFragmentCallback;

public class DrawingLayer extends Layer implements ViewCreator {

	private DrawingView drawingView;
	private PageFragmentCallback pageFragmentCallback;
	public static final int CONTENT_TYPE_ID = 28;

	public DrawingLayer(Context context, OverscrollView scrollCanvas,
	                    RelativeLayout dummyParent, RelativeLayout.LayoutParams contentViewLayoutParams,
	                    LayerJson layerJson, PageFragmentCallback pageFragmentCallback) {
		super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
		this.pageFragmentCallback = pageFragmentCallback;
	}

	@Override
	public View createView() {
		// A new view is built on every call, and only the one created in display is kept for
		// release.
		DrawingView view = new DrawingView(context, pageFragmentCallback);
		view.setTag(layerJson);
		return view;
	}

	@Override
	public View display() {
		drawingView = (DrawingView) createView();
		dummyParent.addView(drawingView, contentViewLayoutParams);
		return drawingView;
	}

	@Override
	public void release() {
		super.release();
		// display must have run before this, because drawingView is only assigned there.
		drawingView.clear();
	}

}
