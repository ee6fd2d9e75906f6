package com.velrinor.general.model.entities.lgscript;

import java.util.ArrayList;
import java.util.List;

/**
 * List of all possible lgscript commands
 */
public enum LGScriptStatement {

	/**
	 * Transition in layer
	 */
	LAYER_TRANSITION_IN("LTIN"),

	/**
	 * Transition out layer
	 */
	LAYER_TRANSITION_OUT("LTOUT"),

	/**
	 * Transition in layer group
	 */
	LAYER_GROUP_TRANSITION_IN("LGTIN"),

	/**
	 * Transition out layer group
	 */
	LAYER_GROUP_TRANSITION_OUT("LGTOUT"),

	/**
	 * Change layer transition in
	 */
	CHANGE_LAYER_TRANSITION_IN("CLTIN"),

	/**
	 * Change layer transition out
	 */
	CHANGE_LAYER_TRANSITION_OUT("CLTOUT"),

	/**
	 * Change layer group transition in
	 */
	CHANGE_LAYER_GROUP_TRANSITION_IN("CLGTIN"),

	/**
	 * Change layer group transition out
	 */
	CHANGE_LAYER_GROUP_TRANSITION_OUT("CLGTOUT"),

	/**
	 * Hide layer
	 */
	HIDE_LAYER("LHIDE"),

	/**
	 * Unhide layer
	 */
	UNHIDE_LAYER("LUNHIDE"),

	/**
	 * Hide layer group
	 */
	HIDE_LAYER_GROUP("LGHIDE"),

	/**
	 * Unhide layer group
	 */
	UNHIDE_LAYER_GROUP("LGUNHIDE"),

	/**
	 * Change layer group number
	 */
	CHANGE_LAYER_GROUP_NUMBER("CLGN"),

	/**
	 * Jump to page
	 */
	JUMP_TO_PAGE("JPPG"),
	
	/**
	 * Jump to page with search
	 */
	JUMP_TO_PAGE_WITH_SEARCH("JPPGSEARCH"),
	
	/**
	 * Start layer
	 */
	LAYER_START("LSTART"),

	/**
	 * Stop layer
	 */
	LAYER_STOP("LSTOP"),

	/**
	 * Activate keyboard for layer
	 */
	LAYER_ACTIVATE_KEYBOARD("LAK"),

	/**
	 * Set layer volume
	 */
	LAYER_VOLUME_CHANGE("LVOL"),

	/**
	 * Change layer group volume
	 */
	LAYER_GROUP_VOLUME_CHANGE("LGVOL"),

	/**
	 * Change color content of layers in group
	 */
	LAYER_CONTENT_COLOR_CHANGE("LCCOLOR"),

	/**
	 * Color overlay layer
	 */
	LAYER_COLOR_OVERLAY("LCOVERLAY"),

	/**
	 * Color overlay layer group
	 */
	LAYER_GROUP_COLOR_OVERLAY("LGCOVERLAY"),

	/**
	 * Remove color overlay layer
	 */
	LAYER_REMOVE_COLOR_OVERLAY("LRCOVERLAY"),

	/**
	 * Remove color overlay layer group
	 */
	LAYER_GROUP_REMOVE_COLOR_OVERLAY("LGRCOVERLAY"),

	/**
	 * Change scale of magic brush
	 */
	LAYER_BRUSH_SCALE("LBRUSHSCALE"),

	/**
	 * Change opacity of magic brush
	 */
	LAYER_BRUSH_OPACITY("LBRUSHOPA"),
	
	/**
	 * Clear brush drawing
	 */
	LAYER_CLEAR("LCLEAR"),
	
	/**
	 * Shuffle origin of layers of a layer group
	 */
	LAYER_GROUP_ORIGIN_SHUFFLE("LGOSHUFFLE"),
	
	/**
	 * Move layer to origin of another layer
	 */
	LAYER_ORIGIN_SNAP("LOSNAP"),
	
	/**
	 * Scroll the layer and bounce back
	 */
	LAYER_SCROLL_BOUNCE("LSBOUNCE"),
	
	/**
	 * Jump to page of scrolling layer
	 */
	LAYER_SCROLL_JUMP_TO_PAGE("LSJPPG"),
	
	/**
	 * Start of a loop
	 */
	LOOP_START("LOOPSTART"),
	
	/**
	 * End of a loop
	 */
	LOOP_END("LOOPEND"),
	
	/**
	 * Wait (pause program for a given duration)
	 */
	WAIT("WAIT"),

	/**
	 * Stop movement layer
	 */
	HALT_TIMERS_LAYER("LHALT"),

	/**
	 * Stop movement layer group
	 */
	HALT_TIMERS_LAYER_GROUP("LGHALT"),
	
	/**
	 * Show the menu
	 */
	SHOW_MENU("SHOWMENU"),
	
	/**
	 * Show the page index (close edition)
	 */
	SHOW_PAGE_INDEX("SHOWPGINDEX"),
	
	/**
	 * Shows the search
	 */
	SHOW_SEARCH("SHOWSEARCH"),
	
	/**
	 * Closes the edition (no matter if index, menu or search is shown)
	 */
	CLOSE_EDITION("CLSEDITION"),
		
	/**
	 * Bookmark the current page
	 */
	BOOKMARK_CURRENT_PAGE("BOOKMARK"),
	
	/**
	 * Changes the language of the app
	 */
	SWITCH_LANGUAGE("LANG"),
	
	/**
	 * Restart the script of the current page
	 */
	RESTART_PAGE("PGRESTART"),
	
	/**
	 * Posts contact details to the address book
	 */	
	POST_CONTACT_TO_ADDRESS_BOOK("ABPOST"),
	
	/**
	 * Posts event to the calendar when available
	 */	
	POST_EVENT_TO_CALENDAR("CALPOST"),
	
	//------------------
	// -- Macro's --
	//------------------
	
	
	/**
	 * Adds a certain macro to the list
	 */	
	SET_MACRO("SET"),

	
	/**
	 * Removes a certain macro from the list
	 */	
	UNSET_MACRO("UNSET"),
	
	/**
	 * Increase a variable macro by a given value
	 */	
	INCREASE_VARIABLE_BY_VALUE("ADD"),

	/**
	 * If macro x is set
	 */	
	IFSET("IFSET"),

	/**
	 * If macro x is not set
	 */	
	IFNOTSET("IFNOTSET"),
	
	/**
	 * If all the given macro's are set
	 */	
	IFALLSET("IFALLSET"),
	
	/**
	 * If none of the given macro's are set
	 */	
	IFNONESET("IFNONESET"),
	
	
	/**
	 * If current language is x
	 */	
	IFLANG("IFLANG"),

	
	/**
	 * If current language is not x
	 */	
	IFNOTLANG("IFNOTLANG"),

	
	/**
	 * If layer x is clicked in the past
	 */	
	IFLHIT("IFLHIT"),

	
	/**
	 * If current layer x is not clicked in the past
	 */	
	IFNOTLHIT("IFNOTLHIT"),

	
	/**
	 * If layer x is clicked <i>this time</i>
	 */	
	IFLTHIT("IFLTHIT"),

	
	/**
	 * If current layer is not clicked <i>this time</i>
	 */	
	IFNOTLTHIT("IFNOTLTHIT"),
	
	
	/**
	 * If built for app x
	 */	
	IFAPP("IFAPP"),

	/**
	 * If not built for app x
	 */	
	IFNOTAPP("IFNOTAPP"),
	
	/**
	 * If variable count x is equal ...
	 */	
	IFVAR("IFVAR"),

	/**
	 * If variable count x is not equal ...
	 */	
	IFNOTVAR("IFNOTVAR"),

	/**
	 * End of if statement
	 */	
	ENDIF("ENDIF"),
	
	// ----------

	/**
	 * Not lgscript
	 */
	NO_SCRIPT("");

	/**
	 * List of commands (macro's) that skip parameter replacement
	 */
	public final static List<LGScriptStatement> statementThatSkipParameterReplacement = new ArrayList<LGScriptStatement>();
	static {
		// Only these statements skip parameter replacement, so their arguments reach execution as
		// written in the script. Adding a statement here changes what its arguments look like when
		// it runs.
		statementThatSkipParameterReplacement.add(LGScriptStatement.SET_MACRO);
		statementThatSkipParameterReplacement.add(LGScriptStatement.UNSET_MACRO);
		statementThatSkipParameterReplacement.add(LGScriptStatement.INCREASE_VARIABLE_BY_VALUE);

		// IFLANG and IFNOTLANG are not in this list, so their arguments still go through parameter
		// replacement.
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFSET);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNOTSET);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFVAR);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNOTVAR);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFALLSET);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNONESET);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFLHIT);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNOTLHIT);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFLTHIT);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNOTLTHIT);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFAPP);
		statementThatSkipParameterReplacement.add(LGScriptStatement.IFNOTAPP);
	}

	/**
	 * Each id is the keyword matched by get(), so two constants must never share an id or the
	 * later one can never be found.
	 */
	private LGScriptStatement(String anId) {

		id = anId;
	}

	/**
	 * Looks up the statement for the given id
	 * 
	 * @param anId
	 * @return the matching statement, or NO_SCRIPT when none matches
	 */
	public static LGScriptStatement get(String anId) {

		// This is a linear scan in declaration order with a case-sensitive equals. The first
		// constant whose id matches wins.
		for (LGScriptStatement scriptStatement : values()) {

			// A null anId never matches and yields NO_SCRIPT. An empty anId matches NO_SCRIPT
			// itself.
			if (scriptStatement.getId().equals(anId)) {

				return scriptStatement;
			}
		}

		return NO_SCRIPT;
	}

	public String getId() {

		return id;
	}
	
	private final String id;
	
	
	/**
	 * Skip parameter replacement for this statement or not?
	 * 
	 * @param aStatement
	 * @return
	 */
	public boolean isSkipParameterReplacement(LGScriptStatement aStatement) {
		
		// This checks the argument, not this constant, so the result is the same whichever
		// constant it is called on.
		return statementThatSkipParameterReplacement.contains(aStatement);
	}

}
