/*
 * Places a layer by anchoring it to an edge, corner or the centre of its RelativeLayout parent,
 * ignoring coordinates. The position mode string is parsed into one of nine codes, and each code
 * maps to RelativeLayout alignment rules. scale must run before getLayoutParams: it fills
 * layoutAlignments and the side margin, and getLayoutParams iterates layoutAlignments, which is
 * null until then. Because the origin is unused, positionInsideParent does nothing.
 */
package com.velrinor.general.model.entities.json.positioning;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomFunctionsManager;

import java.util.Arrays;

public class PositionModePositioning implements LayerPositioning {
    /**
     * Codes accepted in the position mode string; any other value falls to the default branch and
     * gets no alignment rules.
     */
    public static final int CENTER_CENTER = 0;
    public static final int CENTER_TOP = 10;
    public static final int CENTER_BOTTOM = 20;
    public static final int LEFT_CENTER = 30;
    public static final int RIGHT_CENTER= 40;
    public static final int LEFT_TOP = 50;
    public static final int RIGHT_TOP = 60;
    public static final int LEFT_BOTTOM= 70;
    public static final int RIGHT_BOTTOM= 80;

    private int width;
    private int height;
    private int positionMode;
    /**
     * Horizontal margin, applied to both the left and right side; set from the descriptor's width
     * offset by scale.
     */
    private int widthMargins;

    private int[] layoutAlignments;

    public PositionModePositioning(int width, int height, String positionModeAsString) {
        this.width = width;
        this.height = height;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so a bad
        // mode fails at construction.
        this.positionMode = Integer.valueOf(positionModeAsString);
    }

    /**
     * Returns a new array on each call; the rules are later added to the layout params one by one.
     */
    private int[] getLayoutAlignments(int positionMode){

        switch (positionMode) {

            case CENTER_CENTER:
                return new int[]{RelativeLayout.CENTER_IN_PARENT};
            case CENTER_TOP:
                return new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP};
            case CENTER_BOTTOM:
                return new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
            case LEFT_CENTER:
                return new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL};
            case RIGHT_CENTER:
                return new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL};
            case LEFT_TOP:
                return new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP};
            case RIGHT_TOP:
                return new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP};
            case LEFT_BOTTOM:
                return new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM};
            case RIGHT_BOTTOM:
                return new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM};

            // Fallback: no rules, so the layer stays top left
            default:
                return new int[]{};
        }
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParams() {
        // Margins are set inside the loop, so the empty fallback array leaves no margins at all,
        // and with one or two rules the same margins are set on each pass. The margin is skipped
        // for the customer app id when CustomFunctionsManager.hasWidthOverflow reports true.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        for (int layoutAlignment : layoutAlignments) {
            if(!CustomFunctionsManager.hasWidthOverflow(CustomerAppConstants.CUSTOMER_APP.getAppId())){
                layoutParams.setMargins(widthMargins,0,widthMargins,0);
            }
            layoutParams.addRule(layoutAlignment);
        }
        return layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParamsInsideDummyParent() {
        return new RelativeLayout.LayoutParams(width,height);
    }

    @Override
    public String toString() {
        String layoutAlignmentsAsString = Arrays.toString(layoutAlignments);
        return this.getClass().getSimpleName() + ":" + positionMode + "-" + layoutAlignmentsAsString;
    }

    @Override
    public void positionInsideParent(Point pointOfReference) {
    }

    @Override
    public void scale(LayerPositioningHelper.ScalingDescriptor scalingDescriptor) {
        // Only the size scales, rounded; for example, width 300 at factor 0.5 becomes 150.
        width = Math.round(width * (float) scalingDescriptor.scalingFactor);
        height= Math.round(height * (float) scalingDescriptor.scalingFactor);
        // Replaced rather than scaled, so after each call it equals the current descriptor's
        // offset, for example 350 on each side for a centred edition.
        widthMargins = scalingDescriptor.widthOffset;
        // Filled here and not in the constructor, which ties getLayoutParams to a prior scale
        // call.
        this.layoutAlignments = getLayoutAlignments(this.positionMode);
    }
}
