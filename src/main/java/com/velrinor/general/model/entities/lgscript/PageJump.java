package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.listener.EditionActivityCallback;

/**
 * Jumps to a page relative to the current position
 */
public class PageJump extends LGScriptLine {
	
	/**
	 * Flag to jump to the next page
	 */
	public static final String NEXT_FLAG = "+";
	
	/**
	 * Flag to jump to the previous page
	 */
	public static final String BACK_FLAG = "-";
	
	/**
	 * Constructor 
	 * 
	 * @param someArgs
	 * @param aCallback
	 */
	public PageJump(String[] someArgs, EditionActivityCallback aCallback) {
		
		// The second argument is required, or indexing throws.
		super(someArgs, true);
		
		editionActivityCallback = aCallback;
		// Only "-" means go back. Any other value, including "+", jumps forward by one.
		pageDelta = someArgs[1].equals(BACK_FLAG) ? -1 : 1;
	}
	
	/**
	 * Executing this page jump
	 */
	@Override
	public void execute() {
		
		editionActivityCallback.jumpToPageRelativeToCurrentPosition(pageDelta);
	}
	
	/**
	 * Difference in amount of pages. Is negative for jumping to the previous page
	 */
	private final int pageDelta;
	
	/**
	 * Reference to the callback at the activity of the edition
	 */
	private final EditionActivityCallback editionActivityCallback;
}
