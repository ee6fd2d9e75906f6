/*
 * Shuffles layer origins at parse time: the constructor passes all page layers and one or two
 * group numbers to Page.shuffleOrigins, and execute does nothing.
 */
package com.velrinor.general.model.entities.lgscript;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.content_type.Layer;

import java.util.List;

public class GroupOriginShuffle extends LGScriptLine {

    private List<Layer> layers;

    public GroupOriginShuffle(String[] arguments, Page page) {
        super(arguments, true);
        String groupNumber = arguments[1];
        // Used when the line gives only one group number.
        String secondGroupNumber = "-1";

        if (arguments.length > 2) {
            secondGroupNumber = arguments[2];
        }

        layers = page.getAllLayers();
        page.shuffleOrigins(layers, groupNumber, secondGroupNumber);
    }

    @Override
    public void execute() {

    }

}
