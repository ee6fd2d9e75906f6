/*
 * Turns a newline-separated script into a queue of script-line objects and runs that queue on a
 * background thread. Parsing happens once, in the constructor, on whatever thread builds the task.
 * createQueue drops the text after each line's first semicolon and tokenizes the rest with
 * LGScriptUtil.splitLine. It maps the first token to an LGScriptStatement, and getScriptLine
 * builds the matching object bound to the page, the callbacks, the context or the macros.
 * doInBackground only executes the prepared queue, and setCancelled passes a stop flag to it.
 */
package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.lgscript.ActivateKeyboard;
import com.velrinor.general.model.entities.lgscript.Add;
import com.velrinor.general.model.entities.lgscript.BrushScale;
import com.velrinor.general.model.entities.lgscript.ContentColorChange;
import com.velrinor.general.model.entities.lgscript.EndIf;
import com.velrinor.general.model.entities.lgscript.GroupOriginShuffle;
import com.velrinor.general.model.entities.lgscript.GroupTransitionIn;
import com.velrinor.general.model.entities.lgscript.GroupTransitionOut;
import com.velrinor.general.model.entities.lgscript.IfAllSet;
import com.velrinor.general.model.entities.lgscript.IfHit;
import com.velrinor.general.model.entities.lgscript.IfNoneSet;
import com.velrinor.general.model.entities.lgscript.IfNotHit;
import com.velrinor.general.model.entities.lgscript.IfNotSet;
import com.velrinor.general.model.entities.lgscript.IfNotVar;
import com.velrinor.general.model.entities.lgscript.IfSet;
import com.velrinor.general.model.entities.lgscript.IfVar;
import com.velrinor.general.model.entities.lgscript.LGScriptLine;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;
import com.velrinor.general.model.entities.lgscript.LGScriptQueue;
import com.velrinor.general.model.entities.lgscript.LGScriptStatement;
import com.velrinor.general.model.entities.lgscript.LoopEnd;
import com.velrinor.general.model.entities.lgscript.LoopStart;
import com.velrinor.general.model.entities.lgscript.OriginSnap;
import com.velrinor.general.model.entities.lgscript.PageJump;
import com.velrinor.general.model.entities.lgscript.PageSearch;
import com.velrinor.general.model.entities.lgscript.ScrollJumpToPage;
import com.velrinor.general.model.entities.lgscript.SingleTransitionIn;
import com.velrinor.general.model.entities.lgscript.SingleTransitionOut;
import com.velrinor.general.model.entities.lgscript.StartLayer;
import com.velrinor.general.model.entities.lgscript.StopLayer;
import com.velrinor.general.model.entities.lgscript.Wait;
import com.velrinor.general.model.entities.lgscript.color_overlay.ColorOverlay;
import com.velrinor.general.model.entities.lgscript.color_overlay.GroupColorOverlay;
import com.velrinor.general.model.entities.lgscript.color_overlay.GroupRemoveColorOverlay;
import com.velrinor.general.model.entities.lgscript.color_overlay.RemoveColorOverlay;
import com.velrinor.general.model.entities.lgscript.macro.Macros;
import com.velrinor.general.model.entities.lgscript.macro.SetMacro;
import com.velrinor.general.model.entities.lgscript.macro.UnsetMacro;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.PageFragmentCallback;
import com.velrinor.general.util.LGScriptUtil;

public class LGScriptTask extends AsyncTask<Void, Void, Void> {

    private final EditionActivityCallback editionActivityCallback;
    private final PageFragmentCallback callback;
    /**
     * Built in the constructor and never replaced, so doInBackground and setCancelled always act
     * on the lines parsed from script.
     */
    private final LGScriptQueue scriptQueue;
    private final Context context;
    /**
     * Stored only so getHandler can return it; this class itself never posts to it.
     */
    private final Handler handler;
    private final Page page;
    private final String script;

    public LGScriptTask(Handler handler, String script, Context context, Page page, PageFragmentCallback callback, EditionActivityCallback editionActivityCallback) {
        this.handler = handler;
        this.script = script;
        this.context = context;
        this.page = page;
        this.callback = callback;
        this.editionActivityCallback = editionActivityCallback;
        // The queue must exist before addScript runs, because the fragment may call setCancelled
        // on this task at any time after registration, and that forwards straight to scriptQueue.
        this.scriptQueue = createQueue(this.script);
        // The page cancels its scripts when it is left.
        callback.addScript(this);
    }

    /**
     * Picks one concrete line class per statement and hands each one only what it needs: page,
     * fragment callback, activity callback, context or macros. Statements without a case here fall
     * to default and return null, which createQueue treats as "skip this line". The full arguments
     * array is passed on, keyword included.
     */
    private LGScriptLine getScriptLine(LGScriptStatement statement, String[] arguments, Macros macros) {
        switch (statement) {
            case LAYER_TRANSITION_IN:
                return new SingleTransitionIn(arguments, page);

            case LAYER_TRANSITION_OUT:
                return new SingleTransitionOut(arguments, page);

            case LAYER_GROUP_TRANSITION_IN:
                return new GroupTransitionIn(arguments, page);

            case LAYER_GROUP_TRANSITION_OUT:
                return new GroupTransitionOut(arguments, page);

            case JUMP_TO_PAGE:
                return new PageJump(arguments, editionActivityCallback);

            case JUMP_TO_PAGE_WITH_SEARCH:
                return new PageSearch(arguments, page, editionActivityCallback, context);

            case LAYER_START:
                return new StartLayer(arguments, page);

            case LAYER_STOP:
                return new StopLayer(arguments, page);

            case LAYER_ACTIVATE_KEYBOARD:
                return new ActivateKeyboard(arguments, page);

            case LAYER_CONTENT_COLOR_CHANGE:
                return new ContentColorChange(arguments, page, callback);

            case LAYER_COLOR_OVERLAY:
                return new ColorOverlay(arguments, page, context);

            case LAYER_GROUP_COLOR_OVERLAY:
                return new GroupColorOverlay(arguments, page, context);

            case LAYER_REMOVE_COLOR_OVERLAY:
                return new RemoveColorOverlay(arguments, page);

            case LAYER_GROUP_REMOVE_COLOR_OVERLAY:
                return new GroupRemoveColorOverlay(arguments, page);

            case LAYER_BRUSH_SCALE:
                return new BrushScale(arguments, page, callback);

            case LAYER_GROUP_ORIGIN_SHUFFLE:
                return new GroupOriginShuffle(arguments, page);

            case LAYER_ORIGIN_SNAP:
                return new OriginSnap(arguments, page, callback);

            case LAYER_SCROLL_JUMP_TO_PAGE:
                return new ScrollJumpToPage(arguments, page);

            case LOOP_START:
                return new LoopStart(arguments);

            case LOOP_END:
                return new LoopEnd(arguments);

            case WAIT:
                return new Wait(arguments);

            case SET_MACRO:
                return new SetMacro(arguments, macros);

            case UNSET_MACRO:
                return new UnsetMacro(arguments, macros);

            case INCREASE_VARIABLE_BY_VALUE:
                return new Add(arguments, macros);

            case IFSET:
                return new IfSet(arguments, macros);

            case IFNOTSET:
                return new IfNotSet(arguments, macros);

            case IFALLSET:
                return new IfAllSet(arguments, macros);

            case IFNONESET:
                return new IfNoneSet(arguments, macros);

            case IFLHIT:
                return new IfHit(arguments, page);

            case IFNOTLHIT:
                return new IfNotHit(arguments, page);

            case IFVAR:
                return new IfVar(arguments, macros);

            case IFNOTVAR:
                return new IfNotVar(arguments, macros);

            case ENDIF:
                return new EndIf(arguments);

            default:
                return null;
        }
    }

    public LGScriptQueue createQueue(String content) {
        // The pattern splits only on the newline character, so each element is one script line in
        // source order.
        String lines[] = content.split("\\n");
        LGScriptQueue scriptQueue = new LGScriptQueue();

        for (String line : lines) {
            // Everything after the first semicolon is ignored; for "A B;C", lineParts[0] is "A B",
            // and "C" is never parsed.
            String[] lineParts = line.split(";");

            // String.split drops trailing empty strings, so a line made only of semicolons, such
            // as ";;", yields length 0 and is skipped here rather than failing on lineParts[0].
            if (lineParts.length == 0)
                continue;

            String[] arguments = LGScriptUtil.splitLine(lineParts[0]);

            // An empty token array means there is no keyword to look up, so the line adds nothing
            // to the queue.
            if (arguments.length > 0) {
                String statement = arguments[0];

                // Macros are fetched from the LGScriptLoader singleton for each line, and the
                // macro and variable lines (SetMacro, Add, IfSet, IfVar and the rest) all read or
                // write through that object.
                LGScriptLine scriptLine = getScriptLine(LGScriptStatement.get(statement),
                        arguments, LGScriptLoader.getInstance().getMacros());

                // Null lines are left out, so the queue holds only recognised statements, still in
                // their original relative order.
                if (scriptLine != null)
                    scriptQueue.addScriptLine(scriptLine);
            }
        }

        return scriptQueue;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // All statements, including Wait and loops, run here on the AsyncTask worker thread; the
        // Void result is always null.
        scriptQueue.executeScriptLines();
        return null;
    }

    /**
     * Returns the handler given to the constructor unchanged.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        // Adds nothing beyond the framework behaviour.
        super.onCancelled(aVoid);
    }

    /**
     * Only sets the queue's own flag; it does not call AsyncTask.cancel, so onCancelled is not
     * triggered by this method.
     */
    public void setCancelled(boolean cancelled) {
        scriptQueue.setCancelled(cancelled);
    }
}
