/*
 * Shows the layer's newline-separated image URLs as a swipeable ViewPager. An entry whose
 * lowercase form contains the background flag is taken out of the list and used as the background.
 * Without such an entry, a bundled drawable's URL is used instead. The remaining URLs go to an
 * ImageGalleryAdapter together with the layer's height. display must run before loadFromRemote and
 * toggleVisibility, because both use the pager it creates. A tap with no horizontal movement fades
 * the gallery out and hides it, using the layer's transition-out delay and time.
 */
package com.velrinor.general.model.entities.content_type.image;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.adapter.ImageGalleryAdapter;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ImageGallery extends Layer {
	public static final int CONTENT_TYPE_ID = 26;
	/**
	 * The pager keeps two pages alive on each side of the current one.
	 */
	public static final int OFFSCREEN_PAGE_LIMIT = 2;
	public static final String BACK_GROUND_FLAG = "lg_bg_gallery.png";

	private ViewPager imageGallery;
	private final FragmentManager fragmentManager;

	public ImageGallery(Context context, FragmentManager fragmentManager,
	                    OverscrollView scrollCanvas, RelativeLayout dummyParent,
	                    RelativeLayout.LayoutParams contentViewLayoutParams, LayerJson layerJson) {
		super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
		this.fragmentManager = fragmentManager;
	}

	private View.OnTouchListener initOnTouchListener() {
		return new View.OnTouchListener() {
			// These fields carry the DOWN position over to the matching UP event within this one
			// listener.
			private float downX, upX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the gallery is hidden, the listener returns false and handles nothing.
				if (v.getVisibility() == View.VISIBLE) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						downX = event.getX();
						// Returning true on DOWN keeps this listener receiving the rest of the
						// gesture, including UP.
						return true;
					}

					case MotionEvent.ACTION_UP: {
						upX = event.getX();
						float deltaX = downX - upX;

						// tap without horizontal movement: fade the gallery out
						if (Math.abs(deltaX) == 0) {

							// The delay and time are stored as seconds in strings, so "0.5"
							// becomes 500 ms. A value that is not a number makes parseDouble
							// throw.
							long startOffset = (long) (Double.parseDouble(layerJson.getPageLayer()
									.getTransitionOutDelay()) * 1000);
							long duration = (long) (Double.parseDouble(layerJson.getPageLayer()
									.getTransitionOutTime()) * 1000);
							Animation outFade = AnimationUtils.loadAnimation(context,
									R.anim.out_fade);

							outFade.setDuration(duration);
							outFade.setInterpolator(new AccelerateDecelerateInterpolator());
							outFade.setStartOffset(startOffset);
							v.startAnimation(outFade);
							// The visibility changes right after the fade is started rather than
							// when it ends.
							v.setVisibility(View.GONE);

							return true;
						}
						break;
					}
					}
				}
				return false;
			}
		};
	}

	@Override
	public View display() {
		imageGallery = new ViewPager(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		imageGallery.setLayoutParams(layoutParams);

		imageGallery.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
		// The pager gets its view id from the page layer.
		imageGallery.setId(getPageLayer().getIdAsInt());

		View.OnTouchListener touchAbsorber = initOnTouchListener();
		imageGallery.setOnTouchListener(touchAbsorber);

		imageGallery.setTag(layerJson);

		// The pager is added with its own full-width, content-height, centered parameters rather
		// than contentViewLayoutParams.
		dummyParent.addView(imageGallery);
		return imageGallery;
	}

	private boolean isBackground(String content) {
		// The match ignores case, so "photos/LG_BG_GALLERY.PNG" counts as a background.
		return content.toLowerCase().contains(BACK_GROUND_FLAG);
	}

	private String getBackGroundFromList(List<String> imageList) {
		String backgroundImage = "";
		for (String imageUrl : imageList) {
			if (isBackground(imageUrl)) {
				// A later match overwrites an earlier one, so the last matching entry becomes the
				// background. Only that entry is later removed, and other matches stay in the
				// gallery.
				backgroundImage = imageUrl;
			}
		}
		return backgroundImage;
	}

	@Override
	public void toggleVisibility(int visibility) {
		imageGallery.setVisibility(visibility);
	}

	@Override
	public void loadFromRemote(String layerTag) {
		String[] images = getPageLayer().getContent().split("\\n");
		// The list is copied into a LinkedList because the list from Arrays.asList is fixed-size
		// and would throw on remove.
		List<String> imageList = new LinkedList<String>(Arrays.asList(images));

		String backGroundImage = getBackGroundFromList(imageList);
		// An empty result means no entry matched, so the bundled background is used instead.
		if (!StringHelper.isEmpty(backGroundImage)) {
			imageList.remove(backGroundImage);
		} else {
			backGroundImage = ImageLoaderManager.getUrlFromResource(R.drawable.bg_gallery,
					imageGallery.getContext());
		}

		LoggingUtil.logTest(imageList.toString());
		ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(fragmentManager,
				imageList, backGroundImage, contentViewLayoutParams.height);
		imageGallery.setAdapter(imageGalleryAdapter);
		imageGalleryAdapter.notifyDataSetChanged();
	}
}
