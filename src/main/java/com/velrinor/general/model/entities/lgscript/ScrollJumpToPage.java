/*
 * Animates a scroll container to one page of a scrolling layer. The constructor finds the
 * container two levels above the layer's content view and fixes the page number, the direction and
 * the page size, and execute scrolls the container to the start of that page in 600 ms.
 */
package com.velrinor.general.model.entities.lgscript;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velrinor.general.model.entities.Page;

public class ScrollJumpToPage extends LGScriptLine {
	
	public static final String SCROLL_HORIZONTAL_FLAG = "H";
	public static final String SCROLL_VERTICAL_FLAG = "V";
	
	@SuppressLint("NewApi")
	public ScrollJumpToPage(String[] someArgs, Page aPage) {
		
		super(someArgs, true);
		
		// The page size is taken from the scroll canvas's current height or width. A canvas that
		// has not been laid out yet gives 0, and every jump then scrolls to 0.
		View view = aPage.getLayerById(someArgs[1]).getContentView();
		scrollCanvas = (ViewGroup) view.getParent().getParent();
		// A fractional page argument is rounded, so "2.6" becomes page 3.
		pageNr = Math.round(Float.parseFloat(someArgs[2]));
		scrollsVertical = someArgs[3].contains(SCROLL_VERTICAL_FLAG);
		scrollsHorizontal = someArgs[3].contains(SCROLL_HORIZONTAL_FLAG);
		
		// Set the value to scroll
		pageSize = scrollsVertical ? scrollCanvas.getHeight() : scrollCanvas.getWidth();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void execute() {
		
        // Pages are numbered from 1, so page 3 on an 800-pixel canvas gives 800 * (3 - 1) = 1600.
        int scrollTo = pageSize * (pageNr - 1);
        // If the flag argument holds both V and H, the vertical scroll is used.
        if (scrollsVertical) {
        	
        	scrollToAnimator = ObjectAnimator.ofInt(scrollCanvas, "scrollY", scrollTo);
        } else if (scrollsHorizontal) {
    		
        	scrollToAnimator = ObjectAnimator.ofInt(scrollCanvas, "scrollX", scrollTo);        	
        }
        scrollToAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		scrollToAnimator.setDuration(600);
		scrollToAnimator.start();
	}
	
	private final View scrollCanvas;
	private final int pageNr;
	private final boolean scrollsHorizontal;
	private final boolean scrollsVertical;
	private final int pageSize;
    private ObjectAnimator scrollToAnimator;
}
