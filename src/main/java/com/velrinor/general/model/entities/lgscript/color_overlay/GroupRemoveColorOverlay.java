/*
 * Removes the color overlay from every layer of a numbered group. The layers are looked up once in
 * the constructor from the second argument, and execute passes each one to
 * LGScriptUtil.clearColorFilter.
 */
package com.velrinor.general.model.entities.lgscript.color_overlay;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.lgscript.LGScriptLine;
import com.velrinor.general.util.LGScriptUtil;

import java.util.List;

public class GroupRemoveColorOverlay extends LGScriptLine {

	private List<Layer> layers;
	
	public GroupRemoveColorOverlay(String[] arguments, Page pageModel) {
		super(arguments, true);
		
		String groupNumber = arguments[1];
		layers = pageModel.getLayerListByGroupNumber(groupNumber);
	}
	
	@Override
	public void execute() {
		for (Layer layer : layers) {
			LGScriptUtil.clearColorFilter(layer);
		}
	}

}
