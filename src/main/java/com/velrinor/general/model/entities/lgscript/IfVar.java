/*
 * Condition line that reads a variable name, comparison operator and value from its arguments and
 * sets the skip flag from Macros.compareVariableValues; execute does nothing.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macro;
import com.velrinor.general.model.entities.lgscript.macro.Macros;

public class IfVar extends LGScriptLine {

    private Macros macros;
    private String name;
    private String operator;
    private String value;

    public IfVar(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
        this.name = arguments[1];
        this.operator = arguments[2];
        this.value = arguments[3];
    }

    @Override
    public void checkCondition() {
        Macro macro = macros.findMacro(name);

        // The body runs only when the variable is set and the comparison holds.
        boolean skipStatementInsideIf = macro == null || !macros.compareVariableValues(macro.getValue(), value, operator);

        // Set before the queue's skip bookkeeping runs, which then opens a skipped block when this
        // is true.
        LGScriptLoader.getInstance().setSkipStatement(skipStatementInsideIf);
    }

    @Override
    public void execute() {
    }
}
