/*
 * Removes the color overlay from one layer, found by the id in the second argument. The layer is
 * looked up once in the constructor, and each execute clears that same layer's filter.
 */
package com.velrinor.general.model.entities.lgscript.color_overlay;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.LGScriptLine;
import com.velrinor.general.util.LGScriptUtil;

public class RemoveColorOverlay extends LGScriptLine {
	
	private Layer layer;
	
	public RemoveColorOverlay(String[] arguments, Page pageModel) {
		super(arguments, true);
		
		String layerId = arguments[1];
		layer = pageModel.getLayerById(layerId);
	}

	@Override
	public void execute() {
		LGScriptUtil.clearColorFilter(layer);
	}

}
