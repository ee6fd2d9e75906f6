/*
 * Base of every script command: it keeps the tokenized line, with the command at index 0, and a
 * flag saying whether execute must run through the queue's Handler. The queue calls executeMacros,
 * checkCondition, replaceParameter and skip before execute; conditions and skip share state only
 * through the skip flag, counter and map held by the LGScriptLoader singleton. The default
 * checkCondition and executeMacros do nothing.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.lgscript.macro.Macros;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LGScriptLine {

    /**
     * True makes the queue post execute to its Handler instead of calling it on the running
     * thread.
     */
    private final boolean updatesUi;
    private String[] arguments;

    public LGScriptLine(String[] arguments, boolean updatesUi) {
        this.arguments = arguments;
        this.updatesUi = updatesUi;
    }

    public void checkCondition() {
        return;
    }

    public abstract void execute();

    public void executeMacros() {
        return;
    }

    public String[] getArguments() {
        return arguments;
    }

    /**
     * Drops the command: [IF_ALL_SET, A, B] gives [A, B].
     */
    public ArrayList<Object> getArgumentsList() {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        for (int i = 1; i < arguments.length; i++) {
            arrayList.add(i - 1, arguments[i]);
        }

        return arrayList;
    }

    public String getCommand() {
        return this.arguments[0];
    }

    public boolean isConditionalCommand() {
        // Any command starting with IF counts, so every IF variant opens a block in the skip
        // bookkeeping.
        return getCommand().startsWith("IF");
    }

    public boolean isEndIf() {
        return getCommand().equals(LGScriptStatement.ENDIF.getId());
    }

    public boolean isLoopEnd() {
        return getCommand().equals(LGScriptStatement.LOOP_END.getId());
    }

    public boolean isLoopStart() {
        return getCommand().equals(LGScriptStatement.LOOP_START.getId());
    }

    public boolean isMacro() {
        return getCommand().equals(LGScriptStatement.SET_MACRO.getId())
                || getCommand().equals(LGScriptStatement.UNSET_MACRO.getId())
                || getCommand().equals(LGScriptStatement.INCREASE_VARIABLE_BY_VALUE.getId());
    }

    /**
     * Swaps each argument for the value Macros gives it, in place in the same array; an empty
     * result from Macros leaves the argument as written.
     */
    public void replaceParameter() {

        String[] lineArguments = getArguments();
        Macros macros = LGScriptLoader.getInstance().getMacros();

        LGScriptStatement curStatement = LGScriptStatement.get(lineArguments[0]);
        // Commands that opt out keep their first argument literal, for example so a variable name
        // is not replaced by its value.
        boolean skipFirstArgument = curStatement.isSkipParameterReplacement(curStatement);

        // With 0 no index is skipped, the command included; with 1, indices 0 and 1 stay literal.
        int lastSkippedIndex = skipFirstArgument ? 1 : 0;

        for (int i = 0; i < lineArguments.length; i++) {
            // The command and its first argument are skipped; the others still take macro values.
            if ((lastSkippedIndex != 0 && i <= lastSkippedIndex) || !(lineArguments[i] instanceof String))
                continue;

            String replacement = macros.replaceStringWithVariableValue(lineArguments[i]);

            if (!replacement.isEmpty()) {
                lineArguments[i] = replacement;
                setArguments(lineArguments);
            }
        }
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    /**
     * Tracks nested IF blocks: skipCounter counts open conditionals met while skipping, and
     * skipMap keeps each depth's flag. Example: IF_SET X with X unset sets skip, so the counter
     * goes 0 to 1; lines inside are forced to skip; a nested IF raises it to 2; its ENDIF drops it
     * to 1 and restores skip from depth 0, which is true; the outer ENDIF drops it to 0 and clears
     * skip.
     */
    public void skip(int skipCounter, HashMap<Integer, Boolean> skipMap) {

        if (skipCounter > 0) {

            LGScriptLoader.getInstance().setSkipStatement(true);

            if (this.isConditionalCommand() && LGScriptLoader.getInstance().isSkipStatement()) {
                skipMap.put(skipCounter, LGScriptLoader.getInstance().isSkipStatement());
                skipCounter++;
            } else if (this.isEndIf()) {
                skipCounter--;
                skipMap.remove(skipCounter);
                if (skipCounter == 0) {
                    LGScriptLoader.getInstance().setSkipStatement(false);
                } else {
                    // Restores the flag of the enclosing block.
                    LGScriptLoader.getInstance().setSkipStatement(skipMap.get(skipCounter - 1));
                }
            }
        } else if (this.isConditionalCommand() && LGScriptLoader.getInstance().isSkipStatement()) {
            skipMap.put(skipCounter, LGScriptLoader.getInstance().isSkipStatement());
            skipCounter++;
        } else if (this.isEndIf() && skipCounter > 0) {
            skipCounter--;
            skipMap.remove(skipCounter);
        }

        // Stored back so the next line starts from this depth.
        LGScriptLoader.getInstance().setSkipCounter(skipCounter);
        LGScriptLoader.getInstance().setSkipMap(skipMap);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public boolean updatesUi() {
        return this.updatesUi;
    }
}
