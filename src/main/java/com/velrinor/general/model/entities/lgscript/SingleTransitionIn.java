/*
 * Transitions in one layer, found on the page by the id in the first argument. execute repeats the
 * lookup each time, and does nothing when the page is null or no layer has that id.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

public class SingleTransitionIn extends LGScriptLine {

	public SingleTransitionIn(String[] someArguments, Page aPage) {
		
		super(someArguments, true);
		
		this.page = aPage;
		if (page != null) {
			
			layer = page.getLayerById(someArguments[1]);
		}
	}
	
	@Override
	public void execute() {
		
		if (page != null) {
			
			layer = page.getLayerById(getArguments()[1]);
		}

		if (layer != null) {

			layer.transitionIn();
		}
	}
	
	private Layer layer;
	
	private Page page;
}
