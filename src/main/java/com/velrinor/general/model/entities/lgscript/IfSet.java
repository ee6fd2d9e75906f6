package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macros;

/**
 * Condition line that stores Macros.skipCommandsInsideStatement for its one variable name as the
 * shared skip flag; execute does nothing.
 */
public class IfSet extends LGScriptLine {

    private Macros macros;
    private String name;

    public IfSet(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
        this.name = arguments[1];
    }

    @Override
    public void checkCondition() {
        LGScriptLoader.getInstance().setSkipStatement(macros.skipCommandsInsideStatement(name));
    }

    @Override
    public void execute() {

    }
}
