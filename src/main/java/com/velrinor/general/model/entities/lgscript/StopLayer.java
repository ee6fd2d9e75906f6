package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

/**
 * Stopping layer that has movement by lgscript
 */
public class StopLayer extends LGScriptLine {

	/**
	 * Constructor 
	 * 
	 * @param someArguments
	 * @param aPage
	 */
	public StopLayer(String[] someArguments, Page aPage) {
		
		super(someArguments, true);
		
		// The layer is resolved once, at construction. An unknown id stores null, and execute then
		// throws.
		layerToStop = aPage.getLayerById(someArguments[1]);
	}
	
	/**
	 * Execute this stopping layer
	 */
	@Override
	public void execute() {

		layerToStop.stop();
	}
	
	/**
	 * The layer that has to stop
	 */
	private final Layer layerToStop;
}
