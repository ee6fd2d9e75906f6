package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macro;
import com.velrinor.general.model.entities.lgscript.macro.Macros;

public class IfNotVar extends LGScriptLine {

    private Macros macros;
    private String name;
    private String operator;
    private String value;

    public IfNotVar(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
        this.name = arguments[1];
        this.operator = arguments[2];
        this.value = arguments[3];
    }

    @Override
    public void checkCondition() {
        Macro macro = macros.findMacro(name);

        // The comparison result is used directly as skip, so the body runs when the comparison
        // fails or the variable is not set.
        boolean skipStatementInsideIf = macro != null && macros.compareVariableValues(macro.getValue(), value, operator);

        LGScriptLoader.getInstance().setSkipStatement(skipStatementInsideIf);
    }

    @Override
    public void execute() {

    }
}
