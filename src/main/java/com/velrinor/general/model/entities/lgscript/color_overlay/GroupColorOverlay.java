/*
 * Tints every image layer of a numbered group with one color when its script line runs. The
 * constructor reads the group number and color code from the arguments and resolves the group's
 * layers once, so execute works on the list found then. A non-integer in any of the four position
 * and size arguments makes parseInt throw.
 */
package com.velrinor.general.model.entities.lgscript.color_overlay;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.LGScriptLine;
import com.velrinor.general.util.ColorUtils;

import java.util.List;

/**
 * 
 * Apply Color Overlay to Grouped Layers
 *
 */
public class GroupColorOverlay extends LGScriptLine {

	private Context context;
	private String colorCode;
	private int overlayXPosition;
	private int overlayYPosition;
	private int overlayWidth;
	private int overlayHeight;
	private List<Layer> layers;

	public GroupColorOverlay(String[] arguments, Page pageModel, Context context) {
		super(arguments, true);
		
		this.context = context;
		String groupNumber = arguments[1];
		colorCode = arguments[2];
		overlayXPosition = Integer.parseInt(arguments[3]);
		overlayYPosition = Integer.parseInt(arguments[4]);
		overlayWidth = Integer.parseInt(arguments[5]);
		overlayHeight = Integer.parseInt(arguments[6]);
		layers = pageModel.getLayerListByGroupNumber(groupNumber);
	}
	
	private void colorOverlayImage() {
		
		for(Layer layer : layers) {
			View contentView = layer.getContentView();
			if (contentView instanceof ImageView) {
				ImageView img = (ImageView) contentView;
				// SRC_ATOP paints the color only over the image's non-transparent pixels, keeping
				// its shape; layers whose view is not an ImageView stay unchanged.
				img.setColorFilter(ColorUtils.getHexColor(context, colorCode), PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	@Override
	public void execute() {
		colorOverlayImage();
	}
	
}
