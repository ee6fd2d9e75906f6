package com.velrinor.general.model.entities.lgscript;

import android.view.View;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.listener.PageFragmentCallback;
import com.velrinor.general.util.LGScriptUtil;

/**
 * Snaps the origin of one layer to another
 * <br/><br/>
 * LOSNAP for layer <code>origin-layer-id</code> to layer <code>target-layer-id</code> [in <code>0.4</code> seconds]
 */
public class OriginSnap extends LGScriptLine {

	/**
	 * Constructor
	 * 
	 * @param someArguments
	 * @param aPage
	 * @param aPageFragmentCallback
	 */
	public OriginSnap(String[] someArguments, Page aPage, PageFragmentCallback aPageFragmentCallback) {
		
		// The arguments are the keyword, the origin id, the target id and an optional seconds
		// value. At least three entries are required, or indexing throws.
		super(someArguments, true);
		
		page = aPage;
		pageFragmentCallback = aPageFragmentCallback;
		
		originLayerId = someArguments[1];
		targetLayerId = someArguments[2];
		
		// If there's a transition time
		if (someArguments.length > 3) {
			
			// Seconds become whole milliseconds, truncated, so "0.4" gives 400. Without the fourth
			// argument the time stays 0.
			transitionTime = (int) (Float.parseFloat(someArguments[3]) * 1000); 
		}
		
		init();
	}
	
	/**
	 * Initializes the variables
	 */
	private void init() {
		
		// When an id matches no layer, its view field keeps its earlier value, which is null on
		// the first call.
		if (page.getLayerById(originLayerId) != null) {
			
			originLayer = page.getLayerById(originLayerId);
			// For these customer apps the content view is moved instead of the layer's outer view.
			if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02774KevinDevine ||
					CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02890AcdaMunnik ||
					CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02896Vangrail) {
				
				originLayerView = originLayer.getContentView();
			} else {
				
				originLayerView = originLayer.getView();
			}
		}
		
		if (page.getLayerById(targetLayerId) != null) {
			
			targetLayer = page.getLayerById(targetLayerId);
			if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02774KevinDevine ||
					CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02890AcdaMunnik ||
					CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02896Vangrail) {
				
				targetLayerView = targetLayer.getContentView();
			} else {
				
				targetLayerView = targetLayer.getView();
			}
		}
		
		// The target id is recorded on every init, even when no layer matched it.
		pageFragmentCallback.setLastLayerOriginSnapId(targetLayerId);
	}

	/**
	 * Function to snap another layer to the origin of this layer
	 */
	@Override
	public void execute() {
		
		// Ids and time are read again and init() runs again, so the views are fetched from the
		// page at execute time. A missing time argument leaves the previous value in place.
		originLayerId = getArguments()[1];
		targetLayerId = getArguments()[2];
		
		// If there's a transition time
		if (getArguments().length > 3) {
			
			transitionTime = (int) (Float.parseFloat(getArguments()[3]) * 1000); 
		}

		init();
		
		LGScriptUtil.layerOriginSnap(transitionTime, originLayerView, targetLayerView);
	}

	/**
	 * the object view to move
	 */
	private View originLayerView;
	
	/**
	 * The object view to move
	 */
	private View targetLayerView;
	
	/**
	 * The page link to the page this layer is on (needed to retrieve the layer)
	 */
	private Page page;
	
	/**
	 * The id of the layer that has to be moved
	 */
	private String originLayerId;
	
	/**
	 * The id of the layer that has to be follow the origin layer
	 */
	private String targetLayerId;
	
	/**
	 * The time it takes to snap to the position in milliseconds
	 */
	private int transitionTime;
	
	/**
	 * For some customers, there is a certain layer that has to snap with this layer's origin 
	 */
	private PageFragmentCallback pageFragmentCallback;
	
	/**
	 * The layer of the originLayerView
	 */
	private Layer originLayer;
	
	/**
	 * The layer of the targetLayer
	 */
	private Layer targetLayer;
}
