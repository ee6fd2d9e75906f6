/*
 * Condition line that sets the shared skip flag from the macros' answer for each variable name in
 * its arguments; execute does nothing.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macros;

public class IfAllSet extends LGScriptLine {

    private Macros macros;

    public IfAllSet(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
    }

    @Override
    public void checkCondition() {
        // The first name that Macros reports as skip sets the flag and stops; if none does, the
        // last pass leaves it false, and with no names the flag is untouched.
        for (Object name : getArgumentsList()) {
            if (macros.skipCommandsInsideStatement((String) name)) {
                LGScriptLoader.getInstance().setSkipStatement(true);
                break;
            } else {
                LGScriptLoader.getInstance().setSkipStatement(false);
            }
        }
    }

    @Override
    public void execute() {
    }
}
