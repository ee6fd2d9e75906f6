/*
 * Script line that deletes a macro: executeMacros removes the first macro whose name or value
 * equals the second argument, and execute does nothing.
 */
package com.velrinor.general.model.entities.lgscript.macro;

import com.velrinor.general.model.entities.lgscript.LGScriptLine;

public class UnsetMacro extends LGScriptLine {
	
	private Macros macros;
	private String nameOrValue;
	
	public UnsetMacro(String[] arguments, Macros macros) {
		super(arguments, false);
		this.macros = macros;
		this.nameOrValue = arguments[1];
	}

	@Override
	public void execute() {
		// Should not have any implementation here
	}
	
	@Override
	public void executeMacros() {
		macros.removeMacro(nameOrValue);
	}

}
