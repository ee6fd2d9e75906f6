package com.velrinor.general.model.entities.lgscript;

/**
 * Loopstart command
 */
public class LoopStart extends LGScriptLine {

	/**
	 * Constructor
	 * 
	 * @param aStatement
	 */
	public LoopStart(String[] aStatement) {
		
		// The false flag is passed as in LoopEnd, and LoopStart only marks where the loop begins.
		super(aStatement, false);
	}
	
	/**
	 * Execution of the loopstart command: No need to do anything here actually
	 */
	@Override
	public void execute() {
		// Nothing
	}
}
