/*
 * Converts fixed base sizes for the kiosk list, its rows and its buttons into scaled pixel values
 * and RelativeLayout params. Every getter multiplies a base constant by the scale given at
 * construction and truncates to int. Row height and thumbnail size also pick their base from the
 * DeviceManager old-portrait flag on each call. The close buttons use a minimum-size rule that the
 * arrow buttons do not.
 */
package com.velrinor.general.gui.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velrinor.general.model.entities.DeviceManager;

public class KioskScaleFactory
{
    /**
     * Row height 309 applies when DeviceManager reports old kiosk portrait, and 243 otherwise;
     * both are scaled.
     */
    public static final int ROW_HEIGHT_PORTRAIT = 309;
    public static final int ROW_HEIGHT = 243;
    public static final int BOTTOM_MARGIN = 52;
    public static final int TOP_MARGIN = 30;
    public static final int LEFT_MARGIN = 38;

    /**
     * Thumbnail bases, chosen by the same portrait flag as the row height.
     */
    public static final double THUMBNAIL_SIZE_PORTRAIT = 200;
    public static final double THUMBNAIL_SIZE = 160;
    
    public static final int LIST_SPACING_RIGHT = 36;
    /**
     * The base is zero, so getScaledListSpacingLeft returns 0 at any scale.
     */
    public static final int LIST_SPACING_LEFT = 0;

    public static final int MENU_BAR_HEIGHT = 39;
    public static final int CIRCLE_BTN_SIZE = 33;
    public static final int ARROW_TOP_MARGIN = 198;
    public static final int ARROW_LEFT_MARGIN = 33;
    public static final int ARROW_RIGHT_MARGIN = 40;

    public static final int RECTANGLE_BTN_WIDTH = 186;
    public static final int RECTANGLE_BTN_HEIGHT = 42;

    public static final int COVER_PAGE_CLOSE_BTN_MARGIN = 13;
    
  //for btn more/less, close
    public static final int CIRCLE_BTN_TRESHOLD = 30;
    public static final int CLOSE_TOP_MARGIN = 10;
    public static final int CLOSE_RIGHT_MARGIN = 35;
    
 // for coverpage
    public static final int COVER_PAGE_RECTANGLE_BTN_RIGHT_MARGIN = 18;
    public static final int COVER_PAGE_RECTANGLE_BTN_BOTTOM_MARGIN = 16;
    
    //for subscribe button
    public static final int SUBSCRIBE_BTN_RIGHT_MARGIN = 43;
    public static final int SUBSCRIBE_BTN_BOTTOM_MARGIN = 47;
        
    
    /**
     * Fixed at construction and not range-checked; every product with it is truncated toward zero.
     */
    private final double scale;

    public KioskScaleFactory(double scale)
    {
        this.scale = scale;
    }

    public int getArrowBtnLeftMargin()
    {
        return (int) (KioskScaleFactory.ARROW_LEFT_MARGIN * this.scale);
    }

    public int getArrowBtnRightMargin()
    {
        return (int) (KioskScaleFactory.ARROW_RIGHT_MARGIN * this.scale);
    }

    public int getArrowBtnSize()
    {
        // Reuses CIRCLE_BTN_SIZE without the threshold in getCircleBtnSize, so at scale 0.5 arrows
        // are 16 while close buttons stay 33.
        return (int) (KioskScaleFactory.CIRCLE_BTN_SIZE * this.scale);
    }

    public int getArrowBtnTopMargin()
    {
        return (int) (KioskScaleFactory.ARROW_TOP_MARGIN * this.scale);
    }

    public int getCircleBtnSize()
    {
        int dpValue = (int) (KioskScaleFactory.CIRCLE_BTN_SIZE * this.scale);
    
        // A scaled size under 30 is replaced by the unscaled 33, so the result is never below 30:
        // scale 0.8 gives 26, returned as 33; scale 0.91 gives 30, kept; scale 2 gives 66.
        return (dpValue < KioskScaleFactory.CIRCLE_BTN_TRESHOLD ? KioskScaleFactory.CIRCLE_BTN_SIZE : dpValue);
    }

    //for btn more/less, close
    public int getCloseBtnRightMargin()
    {
        return  (int) (KioskScaleFactory.CLOSE_RIGHT_MARGIN * this.scale);
    }



    public int getCloseBtnTopMargin()
    {
        return  (int) (KioskScaleFactory.CLOSE_TOP_MARGIN * this.scale);
    }

    
    public RelativeLayout.LayoutParams getLayoutParamsBtnClose()
    {
        // A square of getCircleBtnSize pinned top-right, with base margins of 10 at the top and 35
        // at the right.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getCircleBtnSize(), getCircleBtnSize());
        buttonParams.setMargins(0, getCloseBtnTopMargin(), getCloseBtnRightMargin(), 0);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return buttonParams;
    }

    public ViewGroup.LayoutParams getLayoutParamsBtnCoverPageClose()
    {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getCircleBtnSize(), getCircleBtnSize());
        // The top margin scales 13; the right margin reuses the row side margin from LEFT_MARGIN,
        // matching the rows' inset.
        buttonParams.setMargins(0, getScaled(COVER_PAGE_CLOSE_BTN_MARGIN), getScaledSideMargin(), 0);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        return buttonParams;
    }

    public RelativeLayout.LayoutParams getLayoutParamsBtnLess()
    {
        // Arrow buttons sit a scaled 198 below the parent's top; Less is on the left with a base
        // margin of 33, and More mirrors it on the right with 40.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getArrowBtnSize(), getArrowBtnSize());
        buttonParams.setMargins(getArrowBtnLeftMargin(), getArrowBtnTopMargin(), 0, 0);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return buttonParams;
    }

    public RelativeLayout.LayoutParams getLayoutParamsBtnMore()
    {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getArrowBtnSize(), getArrowBtnSize());
        buttonParams.setMargins(0, getArrowBtnTopMargin(), getArrowBtnRightMargin(), 0);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return buttonParams;
    }

    public ViewGroup.LayoutParams getLayoutParamsBtnSubscribe()
    {
        // Base 186 by 42, pinned bottom-right with base margins of 43 right and 47 bottom.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getScaledRectangleDimensions()[0], getScaledRectangleDimensions()[1]);
        buttonParams.setMargins(0, 0, getScaled(SUBSCRIBE_BTN_RIGHT_MARGIN), getScaled(SUBSCRIBE_BTN_BOTTOM_MARGIN));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return buttonParams;
    }

    //For coverPage btn
    public RelativeLayout.LayoutParams getLayoutParamsCoverPageBtnBuy()
    {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getScaledRectangleDimensions()[0], getScaledRectangleDimensions()[1]);
        // The right margin is the row side margin, not COVER_PAGE_RECTANGLE_BTN_RIGHT_MARGIN,
        // which only the subscribe variant below uses.
        buttonParams.setMargins(0, 0, getScaledSideMargin(), getScaled(COVER_PAGE_RECTANGLE_BTN_BOTTOM_MARGIN));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return buttonParams;
    }

    public RelativeLayout.LayoutParams getLayoutParamsCoverPageBtnSubscribe()
    {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getScaledRectangleDimensions()[0], getScaledRectangleDimensions()[1]);
        // Sets size and margins but adds no alignment rules, so unlike the buy variant it is not
        // pinned bottom-right.
        buttonParams.setMargins(0, 0, getScaled(COVER_PAGE_RECTANGLE_BTN_RIGHT_MARGIN), getScaled(COVER_PAGE_RECTANGLE_BTN_BOTTOM_MARGIN));

        return buttonParams;
    }

    public int getMenuBarItemSize()
    {
        // Same value as getArrowBtnSize, with no minimum applied.
        return getArrowBtnSize();
    }
    

    public double getScale()
    {
        return scale;
    }

    private int getScaled(int value) {
        // Shared helper for values without a named getter; same truncating rule.
        return (int) (value * this.scale);
    }

    public int getScaledBottomMargin()
    {
        return (int) (KioskScaleFactory.BOTTOM_MARGIN * this.scale);
    }
    
    public int getScaledListSpacingLeft()
    {
        return (int) (KioskScaleFactory.LIST_SPACING_LEFT * this.scale);
    }

    public int getScaledListSpacingRight()
    {
        return (int) (KioskScaleFactory.LIST_SPACING_RIGHT * this.scale);
    }

    public int getScaledMenuBarHeight()
    {
        return (int) (KioskScaleFactory.MENU_BAR_HEIGHT * this.scale);
    }

    public int[] getScaledRectangleDimensions() {
        // Index 0 is width and 1 is height; a new array is built on each call.
        return new int[] {getScaled(RECTANGLE_BTN_WIDTH), getScaled(RECTANGLE_BTN_HEIGHT)};
    }

    public int getScaledRowHeight() {
        int rowHeight = ROW_HEIGHT;

        // Checked on each call, so a change in the flag shows up in the next value or params
        // built.
        if (DeviceManager.getInstance().hasOldKioskPortraitEnabled())
        {
            rowHeight = ROW_HEIGHT_PORTRAIT;
        }
        // At scale 1.5, 243 gives 364 and 309 gives 463, after truncating 364.5 and 463.5.
        return (int) (rowHeight * this.scale);
    }

    public RelativeLayout.LayoutParams getScaledRowLayoutParams() {
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScaledRowHeight());
        // Left and right both use the side margin, so the full-width row is inset equally on each
        // side.
        rowParams.setMargins(getScaledSideMargin(), getScaledTopMargin(), getScaledSideMargin(), getScaledBottomMargin());
        return rowParams;
    }


    public int getScaledSideMargin()
    {
        return (int) (KioskScaleFactory.LEFT_MARGIN * this.scale);
    }

    public int getScaledThumbnailSize()
    {
        double thumbnailSize = THUMBNAIL_SIZE;

        if (DeviceManager.getInstance().hasOldKioskPortraitEnabled())
        {
            thumbnailSize = THUMBNAIL_SIZE_PORTRAIT;
        }
        // getScale() is the same field; at scale 1.5, 160 gives 240 and 200 gives 300.
        return (int) (thumbnailSize * getScale());
    }

    public int getScaledTopMargin()
    {
        return (int) (KioskScaleFactory.TOP_MARGIN * this.scale);
    }
}
