/*
 * Condition line whose block runs only when Macros reports skip for every name in its arguments.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macros;

public class IfNoneSet extends LGScriptLine {

    private Macros macros;

    public IfNoneSet(String[] arguments, Macros macros) {
        super(arguments, false);
        this.macros = macros;
    }

    @Override
    public void checkCondition() {
        // The first name not reported as skip sets the flag true and stops; with no names the flag
        // is untouched.
        for (Object name : getArgumentsList()) {
            if (macros.skipCommandsInsideStatement((String) name)) {
                LGScriptLoader.getInstance().setSkipStatement(false);
            } else {
                LGScriptLoader.getInstance().setSkipStatement(true);
                break;
            }
        }
    }

    @Override
    public void execute() {
    }

}
