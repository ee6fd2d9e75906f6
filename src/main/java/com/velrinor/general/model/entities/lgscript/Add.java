package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macro;
import com.velrinor.general.model.entities.lgscript.macro.Macros;
import com.velrinor.general.util.NumberUtils;

/**
 * ADD      <VARIABLE_NAME> <VALUE_TO_ADD>
 * example: ADD X_COORDINATE 20
 * example: ADD Point_A 2
 */
public class Add extends LGScriptLine {
    private String name;
    private Macros macros;
    private String value;

    public Add(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
        this.name = arguments[1];
        this.value = arguments[2];
    }

    private String addValueToFloat(String variableValue, String param) {
        // A float variable plus an integer keeps its fraction, so 2.6 plus 3 gives "5.6".
        return NumberUtils.isInteger(param) ? String.valueOf(Float.parseFloat(variableValue) + Integer.parseInt(param))
                : NumberUtils.isFloat(param) ? String.valueOf(Float.parseFloat(variableValue) + Float.parseFloat(param))
                : String.valueOf(Float.parseFloat(variableValue) + Integer.parseInt(param));
    }

    private String addValueToInteger(String variableValue, String param) {
        // An integer variable plus a float yields a float string, so 4 plus 1.5 gives "5.5".
        return NumberUtils.isInteger(param) ? String.valueOf(Integer.parseInt(variableValue) + Integer.parseInt(param))
                : NumberUtils.isFloat(param) ? String.valueOf(Integer.parseInt(variableValue) + Float.parseFloat(param))
                : String.valueOf(Integer.parseInt(variableValue) + Integer.parseInt(param));
    }

    private String addValueToString(String variableValue, String param) {
        /* just a string -> add as it is */
        return variableValue + param;
    }

    /* numeric variables are added as Integer or Float, anything else is appended */
    private String addVariable(String variableValue, String param) {
        // Non-numeric values are concatenated, so "abc" plus 2 gives "abc2".
        if (NumberUtils.isNumeric(variableValue)) {
            if (NumberUtils.isInteger(variableValue)) {
                variableValue = addValueToInteger(variableValue, param);
            } else if (NumberUtils.isFloat(variableValue)) {
                variableValue = addValueToFloat(variableValue, param);
            } else {
                variableValue = addValueToString(variableValue, param);
            }
        } else {
            variableValue += param;
        }

        return variableValue;
    }

    @Override
    public void execute() {
    }

    /**
     * Adding happens here, not in execute, so the value changes before later lines replace
     * parameters.
     */
    @Override
    public void executeMacros() {
        String addedVariable;
        // The variable is looked up when the line runs, so a SET earlier in the same script
        // counts; an unknown variable name leaves the macros unchanged.
        Macro macro = macros.findMacro(name);
        if (macro != null) {
            addedVariable = addVariable(macro.getValue(), value);
            macros.replaceMacroValue(macro, addedVariable);
        }
    }
}
