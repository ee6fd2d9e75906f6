package com.velrinor.general.model.entities.lgscript;

/**
 * Loopend command
 */
public class LoopEnd extends LGScriptLine {

	/**
	 * Constructor
	 * 
	 * @param someArguments
	 */
	public LoopEnd(String[] someArguments) {
		
		// The false flag is passed to LGScriptLine, and LoopEnd only marks the end of a loop for
		// the runner.
		super(someArguments, false);
	}
	
	/**
	 * Execution of the loopend command: No need to do anything here actually
	 */
	@Override
	public void execute() {
		// Nothing
	}
}
