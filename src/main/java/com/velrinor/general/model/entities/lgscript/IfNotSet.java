/*
 * Condition line that stores the inverse of Macros.skipCommandsInsideStatement for one variable
 * name as the shared skip flag, so its block runs exactly when IfSet's would not.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macros;

public class IfNotSet extends LGScriptLine {

    private Macros macros;
    private String name;

    public IfNotSet(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
        this.name = arguments[1];
    }

    @Override
    public void checkCondition() {
        LGScriptLoader.getInstance().setSkipStatement(!macros.skipCommandsInsideStatement(name));
    }

    @Override
    public void execute() {

    }
}
