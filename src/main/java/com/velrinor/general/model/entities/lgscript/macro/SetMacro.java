/*
 * Script line that defines a macro; execute does nothing, and executeMacros adds the name and
 * value to the shared Macros with isStore false, overwriting an existing macro's value.
 */
package com.velrinor.general.model.entities.lgscript.macro;

import com.velrinor.general.model.entities.lgscript.LGScriptLine;

public class SetMacro extends LGScriptLine {
	
	private Macros macros;
	private String name;
	private String value;
	
	
	public SetMacro(String[] arguments, Macros macros) {
		super(arguments, false);
		this.macros = macros;
		this.name = arguments[1];
		// A line without a value argument sets the macro to an empty string.
		this.value = arguments.length > 2 ? arguments[2] : "";
	}

	@Override
	public void execute() {
		// Should not have any implementation here
	}
	
	@Override
	public void executeMacros() {
		macros.addMacro(name, value, false);
	}

}
