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
        // An unknown name makes findMacro's result null here, which throws.
        String macroValue = macro.getValue();

        // The comparison result is used directly as skip, so the body runs when the comparison
        // fails.
        boolean skipStatementInsideIf = macros.compareVariableValues(macroValue, value, operator);

        LGScriptLoader.getInstance().setSkipStatement(skipStatementInsideIf);
    }

    @Override
    public void execute() {

    }
}
