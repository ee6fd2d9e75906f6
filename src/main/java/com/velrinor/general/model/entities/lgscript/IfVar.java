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
        // An unknown name makes findMacro's result null here, which throws.
        String macroValue = macro.getValue();

        // The body runs only when the comparison holds.
        boolean skipStatementInsideIf = !macros.compareVariableValues(macroValue, value, operator);

        LGScriptLoader.getInstance().setSkipStatement(skipStatementInsideIf);
    }

    @Override
    public void execute() {
    }
}
