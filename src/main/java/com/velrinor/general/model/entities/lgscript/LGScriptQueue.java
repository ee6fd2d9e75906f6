/*
 * Runs a parsed script: lines are added in order, then executeScriptLines walks them once on the
 * calling thread, applying macros, conditions, parameter replacement and skip bookkeeping before
 * running each line either directly or, for UI lines, through a Handler. Lines from LOOP_START to
 * LOOP_END that actually ran are collected and, after the pass, repeated on a background thread
 * until the queue is cancelled or cleared.
 */
package com.velrinor.general.model.entities.lgscript;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LGScriptQueue {
    private final List<LGScriptLine> scriptQueue;
    /**
     * new Handler() binds to the constructing thread's Looper, so the queue must be built on a
     * thread that has one; UI lines run there.
     */
    private final Handler handler;
    /**
     * Volatile because the loop thread reads it.
     */
    private volatile boolean isCancelled;
    private Handler loopHandler;
    /**
     * Replaced, not emptied, by clear(), so the loop thread's identity check sees the change.
     */
    volatile ArrayList<LGScriptLine> linesToLoop;
    private boolean collectLinesToLoop;

    public LGScriptQueue() {

        isCancelled = false;
        scriptQueue = new ArrayList<>();
        handler = new Handler();
        loopHandler = new Handler();
        linesToLoop = new ArrayList<>();
        collectLinesToLoop = false;
    }

    private void executeOnHandler(final LGScriptLine line) {
        handler.post(new Runnable() {
            public void run() {
                line.execute();
            }
        });
    }

    final void executeOnLoopHandler(final LGScriptLine line) {
        loopHandler.post(new Runnable() {
            public void run() {
                line.execute();
            }
        });
    }

    public void addScriptLine(LGScriptLine line) {
        scriptQueue.add(line);
    }

    /**
     * Appends lines from LOOP_START through LOOP_END, both included.
     */
    public void checkLoopCollection(LGScriptLine line) {
        if (line.isLoopStart()) {
            collectLinesToLoop = true;

        }

        if (collectLinesToLoop) {
            linesToLoop.add(line);

        }
        if (line.isLoopEnd()) {
            collectLinesToLoop = false;

        }

    }

    public void clear() {
        scriptQueue.clear();
        // The loop collected so far goes too; a loop still running ends after its round.
        linesToLoop = new ArrayList<>();
        collectLinesToLoop = false;
    }

    public void executeLoopCollection() {

        // Collected lines repeat on a background thread until the script is cancelled or the queue
        // cleared; UI lines are posted back through loopHandler.
        final ArrayList<LGScriptLine> loopLines = linesToLoop;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // An empty collection ends at once; otherwise the loop continues until the script
                // is cancelled or the queue cleared.
                while (loopLines == linesToLoop && !loopLines.isEmpty() && !isCancelled) {
                    for (LGScriptLine line : loopLines) {
                        if (line.updatesUi()) {
                            executeOnLoopHandler(line);
                        } else {
                            line.execute();
                        }
                    }
                }
            }
        }).start();
    }

    public void executeScriptLines() {
        for (LGScriptLine line : scriptQueue) {

            if (!isCancelled) {

                // The skip flag here is still the one left by the previous line, so macro commands
                // inside a skipped block change no variables.
                if (line.isMacro() && !LGScriptLoader.getInstance().isSkipStatement()) {
                    line.executeMacros();
                }

                if (line.isConditionalCommand() || line.isEndIf()) {
                    line.checkCondition();
                }

                // Runs after checkCondition, so conditions see the arguments before this pass's
                // replacement.
                line.replaceParameter();

                //skip state from if statements of previous lines
                line.skip(LGScriptLoader.getInstance().getSkipCounter(), LGScriptLoader.getInstance().getSkipMap());

                // A line runs only when the flag is still false after skip; condition lines and
                // ENDIF then run their empty execute.
                if (!LGScriptLoader.getInstance().isSkipStatement()) {
                    if (line.updatesUi()) {
                        executeOnHandler(line);
                    } else {
                        line.execute();
                    }
                    // Only lines that ran are collected for the loop.
                    checkLoopCollection(line);
                }
            }
        }
        // Started even when nothing was collected; that thread then ends at once.
        executeLoopCollection();
    }

    public int getLineCount() {
        return scriptQueue.size();
    }

    /**
     * Exact class match; subclasses of lineClass are not counted.
     */
    public int lineCountOfType(Class lineClass) {
        int count = 0;
        for (LGScriptLine line : scriptQueue) {
            if (line.getClass() == lineClass) {
                count++;
            }
        }

        return count;
    }

    /**
     * Checked before each line and each loop round; lines already posted to a handler still run.
     */
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    @Override
    public String toString() {
        return scriptQueue.toString();
    }


}
