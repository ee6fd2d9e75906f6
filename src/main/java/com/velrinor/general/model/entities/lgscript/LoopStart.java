package com.velrinor.general.model.entities.lgscript;

/**
 * Loopstart command
 */
public class LoopStart extends LGScriptLine {

	/**
	 * Constructor
	 * 
	 * @param someArguments
	 */
	public LoopStart(String[] someArguments) {
		
		// The false flag is passed as in LoopEnd, and LoopStart only marks where the loop begins.
		super(someArguments, false);
	}
	
	/**
	 * Execution of the loopstart command: No need to do anything here actually
	 */
	@Override
	public void execute() {
		// Nothing
	}
}
