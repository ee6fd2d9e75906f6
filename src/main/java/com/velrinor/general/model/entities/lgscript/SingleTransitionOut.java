/*
 * Transitions out one layer, found on the page by the id in the first argument. execute repeats
 * the lookup each time and skips the transition when no layer has that id.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

public class SingleTransitionOut extends LGScriptLine {

	public SingleTransitionOut(String[] someArguments, Page aPage) {
		
		super(someArguments, true);
		
		this.page = aPage;
		layer = aPage.getLayerById(someArguments[1]);
	}
	
	@Override
	public void execute() {
		
		layer = page.getLayerById(getArguments()[1]);
		if (layer != null) {

			layer.transitionOut();
		}
	}
	
	private Layer layer;
	
	private Page page;
}
