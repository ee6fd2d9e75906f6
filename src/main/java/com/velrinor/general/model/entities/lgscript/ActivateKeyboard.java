/*
 * Script line that looks up the named layer's content view once, when the line is built, and on
 * execute passes it to LGScriptUtil.layerActivateKeyboard; with no content view, execute does
 * nothing.
 */
package com.velrinor.general.model.entities.lgscript;

import android.view.View;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.util.LGScriptUtil;

public class ActivateKeyboard extends LGScriptLine {

    private final View focusedView;

    public ActivateKeyboard(String[] arguments, Page page) {
        super(arguments, true);
        focusedView = page.getLayerById(arguments[1]).getContentView();
    }

    @Override
    public void execute() {
        if (focusedView != null) {
            LGScriptUtil.layerActivateKeyboard(focusedView);
        }
    }

}
