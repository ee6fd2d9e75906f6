/*
 * Plays a frame animation from the layer's content, which is a newline-separated list of image
 * URLs. loadFromRemote splits the list, divides the total duration evenly across frames and
 * preloads every image into the cache. When every preload has succeeded, a runnable is posted to
 * the ImageView. That runnable builds a fresh AnimationDrawable from the cached bitmaps and starts
 * it. A repeat count of 0 plays once and -1 loops. release removes a runnable that is still
 * pending, and transitionOut stops a running animation.
 */
package com.velrinor.general.model.entities.content_type.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.async.ImageUpdater;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.listener.LoadImageCallback;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;

public class ImageAnimation extends Layer implements ViewCreator {
	private final View.OnTouchListener onTouchListener;
	public static final int CONTENT_TYPE_ID = 25;

	ImageView imageView;
	Drawable frame;
	String[] images;
	int duration;
	AnimationDrawable animationDrawable;
	/**
	 * This counts successful preloads for the current load only.
	 */
	int loadedImageCount;

	public ImageAnimation(Context context, OverscrollView scrollCanvas, RelativeLayout dummyParent,
	                      LayerJson layerJson, RelativeLayout.LayoutParams animationLayoutParams, View.OnTouchListener onTouchListener) {
		super(context, scrollCanvas, dummyParent, layerJson, animationLayoutParams);
		this.onTouchListener = onTouchListener;
		animationDrawable = new AnimationDrawable();
	}

	void applyAnimationRepeatCount() {
		int repeatCount = layerJson.getPageLayer().getContentAnimationRepeatCount();
		// Any value other than 0 or -1 leaves the drawable's one-shot setting as it is.
		if (repeatCount == 0) {
			animationDrawable.setOneShot(true);
		}
		if (repeatCount == -1) {
			animationDrawable.setOneShot(false);
		}
	}

	private void preLoadImages(final Context context) {
		// starts the animation once every image is in the cache
		LoadImageCallback loadImageCallback = new LoadImageCallback() {
			@Override
			public void imageLoadedSuccess() {
				// Only successes are counted, so if any preload fails the count stays below
				// images.length and this load never starts the animation.
				loadedImageCount++;
				// For example, with three URLs the third success callback starts the animation.
				if (loadedImageCount == images.length) {
					startAnimation(imageView);
				}
			}

			@Override
			public void imageLoadedFail() {
			}
		};

		// The count is reset before preloading, so a repeated load counts from zero.
		loadedImageCount = 0;
		for (String imageUrl : images) {
			ImageLoaderManager.getInstance().preloadImage(context, imageUrl, loadImageCallback,
					"PRELOAD_IMAGES");
		}
	}

	private Runnable imageAnimationRunnable = new ImageUpdater(this) {

		@Override
		public void runWithParent(final ImageAnimation parent) {
			// Each load builds a new drawable, so loading the layer again does not add the frames a
			// second time.
			parent.animationDrawable = new AnimationDrawable();
			for (int i = 0; i < images.length; i++) {
				// The bitmaps are read from the cache that the preloads filled.
				Bitmap contentImage = ImageLoaderManager.getInstance().getImageFromCache(context, images[i]);
				LoggingUtil.logDebug("animation", "bitmap " + contentImage + "-" + i + "/" + images.length);
				frame = new BitmapDrawable(context.getResources(), contentImage);
				// Every frame gets the same duration, computed in loadFromRemote.
				parent.animationDrawable.addFrame(frame, duration);
			}

			applyAnimationRepeatCount();
			parent.imageView.setImageDrawable(animationDrawable);
			// An animation that is already running is stopped and restarted, so it plays again
			// from its first frame.
			if (!animationDrawable.isRunning()){
				animationDrawable.start();
			} else {
				animationDrawable.stop();
				animationDrawable.start();
			}
		}

	};

	public void startAnimation(ImageView imageView) {
		// Posting runs the runnable on the view's UI thread, whichever thread the last preload
		// callback fired on. The view must already exist, so display has to run first.
		imageView.post(imageAnimationRunnable);
	}

	@Override
	public View createView() {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String backgroundColor = layerJson.getPageLayer().getBackgroundColor();
		if (!StringHelper.isEmpty(backgroundColor)) {
			imageView.setBackgroundColor(Color.parseColor("#"
			                                              + backgroundColor));
		}
		imageView.setOnTouchListener(onTouchListener);
		imageView.setTag(layerJson);
		return imageView;
	}

	@Override
	public View display() {
		imageView = (ImageView) createView();
		dummyParent.addView(imageView, contentViewLayoutParams);

		return imageView;
	}

	@Override
	public boolean shouldBeVisible() {
		return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
	}

	@Override
	public void loadFromRemote(String layerTag) {
		images = getPageLayer().getContent().split("\\n");
		// For example, a total of 2 seconds over 4 images gives 2 × 1000 / 4 = 500 ms per frame.
		duration = (int) (layerJson.getPageLayer().getContentAnimationDuration() * 1000.0 / images.length);
		preLoadImages(context);
	}

	@Override
	public void release() {
		super.release();
		if (imageView != null && animationDrawable != null) {
			// This drops a frame-building runnable that was posted but has not run yet.
			imageView.removeCallbacks(imageAnimationRunnable);
		}
	}

	@Override
	public void transitionOut() {
		super.transitionOut();
		// The animation is only stopped here; its frames stay on the view.
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
