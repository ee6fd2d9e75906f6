/*
 * Shows one image as a page layer in a center-cropped ImageView. display builds that view through
 * createView, adds it to the dummy parent and keeps it. The loaders use the kept view. The layer's
 * content string is the image source that ImageLoaderManager loads into the kept view, either
 * remotely or locally. release cancels any request still pending for that view. The layer counts
 * as visible only when its content is not empty.
 */
package com.velrinor.general.model.entities.content_type.image;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.StringHelper;

public class Image extends Layer implements ViewCreator {
	public static final int CONTENT_TYPE_ID = 20;
	public static final String FILE_ENDING_PNG = ".png";
	public static final String FILE_ENDING_JPG = ".jpg";
	/**
	 * The listener passed in is attached to every ImageView that createView builds.
	 */
	private final View.OnTouchListener mGestureListener;
	private ImageView imageView;

	public Image(Context context, OverscrollView scrollCanvas,
	             RelativeLayout dummyParent, RelativeLayout.LayoutParams contentViewLayoutParams,
	             LayerJson layerJson, View.OnTouchListener onTouchListener) {
		super(context, scrollCanvas, dummyParent, layerJson,
				contentViewLayoutParams);
		this.mGestureListener = onTouchListener;
	}

	@Override
	public View createView() {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String backgroundColor = layerJson.getPageLayer().getBackgroundColor();
		if (!StringHelper.isEmpty(backgroundColor)) {
			// The stored color has no leading '#', so "FF0000" becomes "#FF0000". Color.parseColor
			// throws IllegalArgumentException for a string it cannot parse.
			imageView.setBackgroundColor(Color.parseColor("#"
					+ backgroundColor));
		}
		imageView.setOnTouchListener(mGestureListener);
		// Tagging the view with its LayerJson lets code that only holds the view find its layer.
		imageView.setTag(layerJson);
		return imageView;
	}

	@Override
	public View display() {
		imageView = (ImageView) createView();
		imageView.setLayoutParams(contentViewLayoutParams);
		dummyParent.addView(imageView, contentViewLayoutParams);

		return imageView;
	}

	@Override
	public boolean shouldBeVisible() {
		return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
	}

	@Override
	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public void loadFromRemote(String layerTag) {
		// display must have run first, since imageView is only set there and is the load target.
		ImageLoaderManager.getInstance().loadImage(context,
				getPageLayer().getContent(), imageView, layerTag);
	}

	@Override
	public void loadFromLocal(String layerTag) {
		// Unlike the remote load, this also passes the layer itself to the loader.
		ImageLoaderManager.getInstance().loadImageFromLocal(context,
				getPageLayer().getContent(), imageView, layerTag, this);
	}

	@Override
	public void release() {
		super.release();
		// The request is matched by the ImageView, so cancelling relies on the view kept by
		// display.
		ImageLoaderManager.getInstance().cancelImageRequest(context, imageView);
	}

}
