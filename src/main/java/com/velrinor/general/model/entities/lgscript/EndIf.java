/*
 * Marks the end of an IF block: its checkCondition clears the shared skip flag, and it has nothing
 * to execute.
 */
package com.velrinor.general.model.entities.lgscript;

public class EndIf extends LGScriptLine {

    public EndIf(String[] arguments) {
        super(arguments, false);
    }

    @Override
    public void checkCondition() {
        LGScriptLoader.getInstance().setSkipStatement(false);
    }

    @Override
    public void execute() {
    }

}
