/*
 * Moves layer views by changing their RelativeLayout margins and prepares script lines for
 * parsing. The snap helpers measure how far one view's centre is from another's, then either set
 * the margins at once or run a TranslateAnimation and commit the margins when it ends. splitLine
 * normalises a comma-separated line, and replaceDoubleQuotedParts swaps one part for
 * STRING_PLACEHOLDER, passing its text to the LGScriptLoader singleton.
 */
package com.velrinor.general.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;
import com.velrinor.general.model.listener.SimpleAnimationListener;

public class LGScriptUtil {

	/**
	 * This token takes the place of a part that replaceDoubleQuotedParts has moved out of a split
	 * line.
	 */
	public static final String STRING_PLACEHOLDER = "{$TXT$}";

	private LGScriptUtil() {
	};

	/**
	 * Only image layers are touched; the content view's colour filter (a group overlay) is cleared
	 * and the dummy parent's children (a layer overlay) are replaced with the layer's own image
	 * view (the loader also holds the image views of pages shown before, under the same ids).
	 */
	public static void clearColorFilter(Layer layerToSnapTo) {
		if (layerToSnapTo.getContentView() instanceof ImageView) {
			((ImageView) layerToSnapTo.getContentView()).clearColorFilter();
			layerToSnapTo.getDummyParent().removeAllViews();
			layerToSnapTo.getDummyParent().addView(layerToSnapTo.getContentView());
		}
	}

	/**
	 * Only requests focus on the view; nothing here opens a soft keyboard directly.
	 */
	public static void layerActivateKeyboard(final View view) {
		view.requestFocus();
	}

	/**
	 * Does nothing if either view is null. Both views need RelativeLayout.LayoutParams, or the
	 * casts throw ClassCastException.
	 */
	public static void layerOriginSnap(long animationDurationInMilliseconds, final View originLayer, View destinationLayer) {
		if ((originLayer != null) && (destinationLayer != null)) {
			RelativeLayout.LayoutParams originLayerLayoutParams = (RelativeLayout.LayoutParams) originLayer.getLayoutParams();
			RelativeLayout.LayoutParams destinationLayerLayoutParams = (RelativeLayout.LayoutParams) destinationLayer.getLayoutParams();

			final float xDelta = getXDeltaOriginSnap(originLayerLayoutParams, destinationLayerLayoutParams);
			final float yDelta = getYDeltaOriginSnap(originLayerLayoutParams, destinationLayerLayoutParams);

			// A zero duration commits the margins at once. Otherwise the animation only shifts the
			// drawing, and the listener adds the same deltas when it ends, so the layout position
			// changes only then.
			if (animationDurationInMilliseconds == 0) {
				setLayoutParamsOfOriginLayer(originLayer, xDelta, yDelta);
			} else {
				TranslateAnimation transAnimation = new TranslateAnimation(0, xDelta, 0, yDelta);
				transAnimation.setDuration(animationDurationInMilliseconds);
				transAnimation.setFillEnabled(true);
				transAnimation.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						setLayoutParamsOfOriginLayer(originLayer, xDelta, yDelta);
					}
				});
				originLayer.startAnimation(transAnimation);
			}
		}
	}

	public static void setLayoutParamsOfOriginLayer(View originLayer, float xDelta, float yDelta) {
		RelativeLayout.LayoutParams originLayerLayoutParams = (RelativeLayout.LayoutParams) originLayer.getLayoutParams();
		// The sum is cast to int, which truncates toward zero; for example, leftMargin 20 plus
		// xDelta 150.5 gives 170.
		originLayerLayoutParams.leftMargin = (int) (originLayerLayoutParams.leftMargin + xDelta);
		originLayerLayoutParams.topMargin = (int) (originLayerLayoutParams.topMargin + yDelta);
		originLayer.setLayoutParams(originLayerLayoutParams);
	}

	/**
	 * Sets absolute margins, unlike setLayoutParamsOfOriginLayer, which adds deltas.
	 */
	public static void replaceLayoutParamsOfOriginLayer(View originLayer, int originLayerLeftMargin, int originLayerTopMargin) {
		RelativeLayout.LayoutParams originLayerLayoutParams = (RelativeLayout.LayoutParams) originLayer.getLayoutParams();
		originLayerLayoutParams.leftMargin = originLayerLeftMargin;
		originLayerLayoutParams.topMargin = originLayerTopMargin;
		originLayer.setLayoutParams(originLayerLayoutParams);
	}

	/**
	 * Each centre is half the width plus leftMargin. For example, origin width 100 at margin 20
	 * (centre 70) and destination width 40 at margin 200 (centre 220) give 150. Widths must be
	 * explicit pixel sizes, because MATCH_PARENT and WRAP_CONTENT are negative constants.
	 */
	public static float getXDeltaOriginSnap(RelativeLayout.LayoutParams originLayerLayoutParams, RelativeLayout.LayoutParams destinationLayerLayoutParams) {
		float originWidthLeft = (float) (originLayerLayoutParams.width / 2.0);
		float destWidthLeft = (float) (destinationLayerLayoutParams.width / 2.0);

		float startWidth = originWidthLeft + originLayerLayoutParams.leftMargin;
		float endWidth = destWidthLeft + destinationLayerLayoutParams.leftMargin;
		return endWidth - startWidth;
	}

	/**
	 * Works the same as getXDeltaOriginSnap along y, using height and topMargin.
	 */
	public static float getYDeltaOriginSnap(RelativeLayout.LayoutParams originLayerLayoutParams, RelativeLayout.LayoutParams destinationLayerLayoutParams) {
		float originHeightTop = (float) (originLayerLayoutParams.height / 2.0);
		float destHeightTop = (float) (destinationLayerLayoutParams.height / 2.0);

		float startHeight = originHeightTop + originLayerLayoutParams.topMargin;
		float endHeight = destHeightTop + destinationLayerLayoutParams.topMargin;
		return endHeight - startHeight;
	}

	public static void moveLayerPosition(final Layer originLayer, final Layer targetLayer, final float xDelta, final float yDelta) {
		// the origin and target layers must both be present
		if ((originLayer != null) && (targetLayer != null)) {
			// The deltas are pixel offsets from the view's current position, and the margins
			// change only once the one-second animation ends.
			TranslateAnimation transAnimation = new TranslateAnimation(0, xDelta, 0, yDelta);
			final long animationDurationInMilliseconds = 1000;
			transAnimation.setDuration(animationDurationInMilliseconds);
			transAnimation.setFillEnabled(true);
			transAnimation.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					RelativeLayout.LayoutParams originLayerLayoutParams = (RelativeLayout.LayoutParams) originLayer.getView().getLayoutParams();
					originLayerLayoutParams.leftMargin = (int) (originLayerLayoutParams.leftMargin + xDelta);
					originLayerLayoutParams.topMargin = (int) (originLayerLayoutParams.topMargin + yDelta);
					originLayer.getView().setLayoutParams(originLayerLayoutParams);
				}
			});
			originLayer.getView().startAnimation(transAnimation);
		}
	}

	/**
	 * Changes parts in place; partIndex must be a valid index, or ArrayIndexOutOfBoundsException
	 * is thrown.
	 */
	public static void replaceDoubleQuotedParts(int partIndex, String[] parts) {
		String quotedString = parts[partIndex];

		LGScriptLoader.getInstance().setInitialString(quotedString);

		// keep the quoted string in the loader and put the placeholder in its place
		parts[partIndex] = STRING_PLACEHOLDER;
	}

	/**
	 * Upper-cases each part before StringHelper.removeWhiteSpacesFromString. String.split drops
	 * trailing empty parts, so "A,B,," yields two parts.
	 */
	public static String[] splitLine(String input) {
		String[] parts = input.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = StringHelper.removeWhiteSpacesFromString(parts[i].toUpperCase());
		}
		return parts;
	}

}
