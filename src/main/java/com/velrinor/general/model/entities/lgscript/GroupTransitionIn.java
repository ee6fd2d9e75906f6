/*
 * UI script line that calls transitionIn on every layer of the group named by its first argument.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

import java.util.List;

public class GroupTransitionIn extends LGScriptLine {

    private List<Layer> layersWhichTransitionIn;
    private Page page;

    public GroupTransitionIn(String[] arguments, Page page) {
        super(arguments, true);
        this.page = page;
        layersWhichTransitionIn = page.getLayerListByGroupNumber(arguments[1]);
    }

    @Override
    public void execute() {
        // Re-read at run time, so the layers in the group when the line runs are used, not those
        // captured at parse time.
        layersWhichTransitionIn = page.getLayerListByGroupNumber(getArguments()[1]);
        for (Layer layer : layersWhichTransitionIn) {
            layer.transitionIn();
        }
    }
}
