package com.velrinor.general.model.entities.lgscript.color_overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.LGScriptLine;
import com.velrinor.general.util.ColorUtils;

/**
 * Script line that crops a region of a layer's image, tints it with a color and swaps the layer's
 * view for a new ImageView holding the result.
 */
public class ColorOverlay extends LGScriptLine {

	private Context context;
	private String colorCode;
	private int overlayXPosition;
	private int overlayYPosition;
	private int overlayWidth;
	private int overlayHeight;
	private Layer layer;
	private boolean overlayEnabled;

	/**
	 * Expects arguments as [command, layerId, colorCode, x, y, width, height]; parseInt throws
	 * NumberFormatException on non-integer coordinates.
	 */
	public ColorOverlay(String[] arguments, Page pageModel, Context context) {
		super(arguments, true);

		this.context = context;
		String colorLayerId = arguments[1];
		colorCode = arguments[2];
		overlayXPosition = Integer.parseInt(arguments[3]);
		overlayYPosition = Integer.parseInt(arguments[4]);
		overlayWidth = Integer.parseInt(arguments[5]);
		overlayHeight = Integer.parseInt(arguments[6]);
		layer = pageModel.getLayerById(colorLayerId);
		// The overlay is scaled once, as the layer was, so each execute crops the same region.
		scaleOverlayDimensions(layer.getWidth(), layer.getHeight());
		overlayEnabled = true;
	}

	private void colorOverlayImage() {

		View contentView = layer.getContentView();
		// Only ImageView content is tinted; any other view is left untouched.
		if (contentView instanceof ImageView) {

			ImageView img = (ImageView) contentView;

			Bitmap backgroundImg = Ion.with(img).getBitmap();
			// An image that has not loaded yet gets no overlay.
			if (backgroundImg == null) {
				return;
			}
			// Resizes the image to the layer size so the overlay coordinates are measured against
			// the layer, not the source bitmap.
			backgroundImg = Bitmap.createScaledBitmap(backgroundImg,
					layer.getWidth(), layer.getHeight(), false);

			// Paint that tints with the overlay color
			Paint paint = getColorFilterPaint(ColorUtils.getHexColor(context, colorCode));

			// Overlay
			Bitmap bmOverlay = Bitmap.createBitmap(backgroundImg, overlayXPosition, overlayYPosition, overlayWidth, overlayHeight);

			bmOverlay = combineImages(backgroundImg, bmOverlay, paint);

			ImageView newImg = new ImageView(context);
			newImg.setImageBitmap(bmOverlay);
			// The image, or the overlay of an earlier run, is removed before the new one is added,
			// so the parent holds one image for this layer.
			layer.getDummyParent().removeAllViews();
			layer.getDummyParent().addView(newImg);
		}
	}

	public static Paint getColorFilterPaint(int color) {
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

		return paint;
	}

	/**
	 * Returns the smaller of the two ratios so the scaled box fits inside the screen box; e.g.
	 * 100x50 into 400x100 gives min(2.0, 4.0) = 2.0.
	 */
	public static double getScaleRatio(int bmpW, int bmpH, int screenW, int screenH) {
		float ratioH = (float) screenH / bmpH;
		float ratioW = (float) screenW / bmpW;

		if (ratioH < ratioW)
			return ratioH;
		else
			return ratioW;
	}

	private void scaleOverlayDimensions(int backgroundWidth, int backgroundHeight) {

		// The overlay is given in the layer's edition pixels, so it scales as the layer's edition
		// size does to its shown size.
		double scaleRatio = getScaleRatio(layer.getPageLayer().getWidth(), layer.getPageLayer().getHeight(), backgroundWidth, backgroundHeight);
		// Compound assignment truncates toward zero; 33 * 1.5 becomes 49.
		overlayXPosition *= scaleRatio;
		overlayYPosition *= scaleRatio;
		overlayWidth *= scaleRatio;
		overlayHeight *= scaleRatio;
	}

	public Bitmap combineImages(Bitmap background, Bitmap foreground, Paint colorFilter) {

		Bitmap combined = null;
		int width, height = 0;
		// The canvas is as large as the bigger of the two bitmaps in each dimension.
		width = background.getWidth() > foreground.getWidth() ? background.getWidth() : foreground.getWidth();
		height = background.getHeight() > foreground.getHeight() ? background.getHeight() : foreground.getHeight();

		combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(combined);

		// When disabled, only the background is drawn, tinted; otherwise the background stays
		// untinted and the tinted foreground is drawn at the overlay position.
		if (!overlayEnabled) {
			comboImage.drawBitmap(background, new Matrix(), colorFilter);
		} else {
			comboImage.drawBitmap(background, new Matrix(), null);
			Matrix m = new Matrix();
			m.postTranslate(overlayXPosition, overlayYPosition);
			comboImage.drawBitmap(foreground, m, colorFilter);
		}
		return combined;
	}

	@Override
	public void execute() {
		colorOverlayImage();
	}

}
