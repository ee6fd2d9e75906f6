package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

/**
 * Starting layer that has movement by lgscript
 */
public class StartLayer extends LGScriptLine {

	/**
	 * Constructor 
	 * 
	 * @param someArguments
	 * @param aPage
	 */
	public StartLayer(String[] someArguments, Page aPage) {
		
		super(someArguments, true);
		
		// The layer is resolved once, at construction. An unknown id stores null, and execute then
		// throws.
		layerToStart = aPage.getLayerById(someArguments[1]);
	}
	
	/**
	 * Execute this starting layer
	 */
	@Override
	public void execute() {

		layerToStart.start();
	}
	
	/**
	 * The layer that has to start
	 */
	private final Layer layerToStart;
}
