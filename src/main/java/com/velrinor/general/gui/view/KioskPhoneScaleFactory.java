/*
 * Turns fixed base sizes for a phone kiosk screen into scaled sizes and ready-made layout params.
 * Each int getter multiplies one base constant by the scale given at construction and truncates to
 * int; the layout-param builders then pass those results through getScaledPixels, which needs the
 * stored context. The two text sizes are returned unscaled.
 */
package com.velrinor.general.gui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrinor.general.util.ScreenUtils;
import com.velrinor.hp1112.R;

public class KioskPhoneScaleFactory
{

    /**
     * Base sizes that the getters multiply by scale; changing one moves every getter and layout
     * param built on it.
     */
    public static final int NAVIGATION_BAR = 86;
    public static final int MENU_BUTTON_WIDTH = 51;
    public static final int MENU_BUTTON_HEIGHT = 45;
    public static final int MENU_BUTTON_TOP_MARGIN = 20;
    public static final int MENU_BUTTON_LEFT_MARGIN = 23;
    /**
     * TEXT_SIZE and EDITION_TITLE_TEXT_SIZE are returned as-is by their getters and never
     * multiplied by scale.
     */
    public static final float TEXT_SIZE = 32;

    public static final int MENU_TOP_PADDING = 86;

    public static final int MENU_WIDTH = 536;
    public static final int MENU_ITEMS_HEIGHT = 154;
    public static final int MENU_ITEMS_HEADINGS_HEIGHT = 124;
    public static final int MENU_ITEMS_2_HEIGHT = 165;
    public static final int MENU_SUBSCRIBE_BUTTON_HEIGHT = 195;
    
    public static final int EDITION_HEIGHT = 204;
    public static final int EDITION_NAVIGATION_BAR_HEIGHT = 88;
    public static final float EDITION_TITLE_TEXT_SIZE = 36;
    public static final int EDITION_TITLE_MARGIN_TOP = 30;
    public static final int EDITION_TITLE_MARGIN_LEFT = 31;
    public static final int EDITION_TITLE_MARGIN_BOTTOM = 20;
    public static final int BACK_BUTTON_WIDTH = 19;
    public static final int BACK_BUTTON_HEIGHT = 33;
    public static final int BACK_BUTTON_MARGIN_TOP = 25;
    public static final int BACK_BUTTON_MARGIN_LEFT = 24;
    public static final int BACK_BUTTON_MARGIN_BOTTOM = 30;

    public static final int APP_IMAGE_TOP = 390;
    public static final int APP_IMAGE_HEIGHT = 1050;
    
    public static final int PAID_EDITIONS_BAR_HEIGHT = 102;
    public static final int PAID_EDITIONS_BAR_MARGIN_TOP = 22;
    public static final int PAID_EDITIONS_BAR_MARGIN_LEFT = 30;
    public static final int PAID_EDITIONS_BAR_MARGIN_RIGHT = 30;
    public static final int PAID_EDITIONS_BAR_MARGIN_BOTTOM = 22;
    public static final int OPEN_BUTTON_WIDTH = 125;
    public static final int OPEN_BUTTON_HEIGHT = 64;
    public static final int OPEN_BUTTON_MARGIN_RIGHT = 30;
    public static final int EDITION_ROW_TITLE_MARGIN_LEFT = 30;
    public static final int PRICE_BUTTON_WIDTH = 127;
    public static final int PRICE_BUTTON_HEIGHT = 64;
    public static final int PRICE_BUTTON_MARGIN_RIGHT = 28;

    public static final int ALSO_AVAILABLE_WIDTH = 293;
    
    public static final int SUBSCRIBE_INFO_MARGIN_TOP = 15;
    public static final int SUBSCRIBE_INFO_MARGIN_LEFT = 28;
    public static final int VIEW_NOW_WIDTH = 286;
    public static final int SUBSCRIBE_TO_ALL_BUTTON_WIDTH = 318;
    public static final int SUBSCRIBE_TO_ALL_BUTTON_HEIGHT = 64;
    public static final int SUBSCRIBE_APP_BUTTON_WIDTH = 180;
    public static final int SUBSCRIBE_APP_BUTTON_HEIGHT = 64;




    /**
     * Not range-checked: 0 yields zero sizes and a negative value negative ones.
     */
    private final double scale;
    /**
     * Read only by getScaledPixels.
     */
    private Context context;

    /**
     * Keeps the context for later getScaledPixels calls and the scale exactly as given.
     */
    public KioskPhoneScaleFactory(Context context, double scale)
    {
        this.context = context;
        this.scale = scale;
    }

    public int getAlsoAvailableWidth()
    {
        // The cast truncates toward zero: 293 at scale 0.75 is 219.75, returned as 219.
        return (int)(ALSO_AVAILABLE_WIDTH * scale);
    }

    public int getAppImageHeight()
    {
        // 1050 at scale 0.5 gives 525.
        return (int)(APP_IMAGE_HEIGHT *scale);
    }

    public int getAppImageTopMargin()
    {
        return (int)(APP_IMAGE_TOP *scale);
    }

    public int getBackButtonBottomMargin()
    {
        return (int)(BACK_BUTTON_MARGIN_BOTTOM * scale);
    }

    public int getBackButtonHeight()
    {
        return (int)(BACK_BUTTON_HEIGHT * scale);
    }


    public int getBackButtonLeftMargin()
    {
        return (int)(BACK_BUTTON_MARGIN_LEFT * scale);
    }


    public int getBackButtonTopMargin()
    {
        return (int)(BACK_BUTTON_MARGIN_TOP * scale);
    }

    public int getBackButtonWidth()
    {
        return (int)(BACK_BUTTON_WIDTH * scale);
    }



    public int getEditionHeight()
    {
        // 204 at scale 1.5 gives 306.
        return (int)(EDITION_HEIGHT * scale);
    }


    public int getEditionNavigationBarHeight()
    {
        // 88 at scale 0.5 gives 44.
        return (int)(EDITION_NAVIGATION_BAR_HEIGHT * scale);
    }


    public int getEditionRowTitleLeftMargin()
    {
        return (int)(EDITION_ROW_TITLE_MARGIN_LEFT * scale);
    }



    public int getEditionTitleBottomMargin()
    {
        return (int)(EDITION_TITLE_MARGIN_BOTTOM * scale);
    }


    public int getEditionTitleLeftMargin()
    {
        return (int)(EDITION_TITLE_MARGIN_LEFT * scale);
    }



    public float getEditionTitleTextSize()
    {
        // Ignores scale; always 36.
        return EDITION_TITLE_TEXT_SIZE;
    }


    public int getEditionTitleTopMargin()
    {
        return (int)(EDITION_TITLE_MARGIN_TOP * scale);
    }


    public int getMenuButtonHeight()
    {
        // 45 at scale 1.5 is 67.5, truncated to 67.
        return (int)(MENU_BUTTON_HEIGHT * scale);
    }

    public int getMenuButtonMarginLeft()
    {
        return (int)(MENU_BUTTON_LEFT_MARGIN * scale);
    }

    public int getMenuButtonMarginTop()
    {
        return (int)(MENU_BUTTON_TOP_MARGIN * scale);
    }

    public int getMenuButtonWidth()
    {
        return (int)(MENU_BUTTON_WIDTH * scale);
    }

    public int getMenuItems2Height()
    {
        return (int)(MENU_ITEMS_2_HEIGHT * scale);
    }

    public int getMenuItemsHeadingsHeight()
    {
        return (int)(MENU_ITEMS_HEADINGS_HEIGHT * scale);
    }

    public int getMenuItemsHeight()
    {
        return (int)(MENU_ITEMS_HEIGHT * scale);
    }

    public int getMenuPaddingTop()
    {
        return (int)(MENU_TOP_PADDING * scale);
    }

    

    public int getMenuSubscribeButtonHeight()
    {
        return (int)(MENU_SUBSCRIBE_BUTTON_HEIGHT * scale);
    }

    public int getMenuWidth()
    {
        // 536 at scale 2 gives 1072.
        return (int)(MENU_WIDTH * scale);
    }

    public int getNavigationBarSize()
    {
        // Equals getMenuPaddingTop at every scale while both constants stay 86.
        return (int)(NAVIGATION_BAR * scale);
    }

    public int getOpenButtonHeightSize()
    {
        return (int)(OPEN_BUTTON_HEIGHT * scale);
    }

    public int getOpenButtonWidthSize()
    {
        return (int)(OPEN_BUTTON_WIDTH * scale);
    }


    public int getPaidEditionsBarBottomMargin()
    {
        return (int)(PAID_EDITIONS_BAR_MARGIN_BOTTOM * scale);
    }

    public int getPaidEditionsBarHeight()
    {
        // 102 at scale 1.25 is 127.5, truncated to 127, before getScaledPixels in the bar params.
        return (int)(PAID_EDITIONS_BAR_HEIGHT * scale);
    }


    public int getPaidEditionsBarLeftMargin()
    {
        return (int)(PAID_EDITIONS_BAR_MARGIN_LEFT * scale);
    }


    public int getPaidEditionsBarRightMargin()
    {
        return (int)(PAID_EDITIONS_BAR_MARGIN_RIGHT * scale);
    }


    public int getPaidEditionsBarTopMargin()
    {
        return (int)(PAID_EDITIONS_BAR_MARGIN_TOP * scale);
    }


    public int getPriceButtonHeight()
    {
        return (int)(PRICE_BUTTON_HEIGHT * scale);
    }


    public int getPriceButtonRightMargin()
    {
        return (int)(PRICE_BUTTON_MARGIN_RIGHT * scale);
    }


    public int getPriceButtonWidth()
    {
        return (int)(PRICE_BUTTON_WIDTH * scale);
    }


    public double getScale()
    {
        // The raw factor, unrounded.
        return scale;
    }

    public RelativeLayout.LayoutParams getScaledAppImageLayoutParams()
    {
        // Full parent width; the height is the scaled 1050 passed through getScaledPixels.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScaledPixels(getAppImageHeight()));
    }

    public RelativeLayout.LayoutParams getScaledAppImageTopLayoutParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, from the scaled 390.
        params.setMargins(0, getScaledPixels(getAppImageTopMargin()), 0, 0);
        return params;
    }

    public RelativeLayout.LayoutParams getScaledBackButtonLayoutParams()
    {
        // Size and margins each go through scaling and then getScaledPixels; the right margin
        // stays 0 and the button is pinned to the parent's top.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getScaledPixels(getBackButtonWidth()), getScaledPixels(getBackButtonHeight()));
        buttonParams.setMargins(getScaledPixels(getBackButtonLeftMargin()), getScaledPixels(getBackButtonTopMargin()), 0, getScaledPixels(getBackButtonBottomMargin()));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        return buttonParams;
    }

    public RelativeLayout.LayoutParams getScaledEditionRowTitleLayoutParams()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only a left margin; CENTER_VERTICAL centers the title in its row.
        layoutParams.setMargins(getScaledPixels(getEditionRowTitleLeftMargin()), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        return layoutParams;
    }


    public RelativeLayout.LayoutParams getScaledEditionTitleLayoutParams()
    {
        // Full width and wrap height, with left, top and bottom margins from the edition title
        // constants and a right margin of 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getScaledPixels(getEditionTitleLeftMargin()), getScaledPixels(getEditionTitleTopMargin()), 0, getScaledPixels(getEditionTitleBottomMargin()));
        return layoutParams;
    }

    public RelativeLayout.LayoutParams getScaledMenuButtonLayoutParams()
    {
        // Base size 51 by 45 with a left margin of 23 and a top margin of 20 before scaling.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScaledPixels(getMenuButtonWidth()), getScaledPixels(getMenuButtonHeight()));
        params.setMargins(getScaledPixels(getMenuButtonMarginLeft()), getScaledPixels(getMenuButtonMarginTop()), 0, 0);
        return params;
    }

    public RelativeLayout.LayoutParams getScaledOpenButtonLayoutParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScaledPixels(getOpenButtonWidthSize()), getScaledPixels(getOpenButtonHeightSize()));
        // The right margin comes from getEditionRowTitleLeftMargin, not OPEN_BUTTON_MARGIN_RIGHT,
        // so editing the row title margin also moves this button.
        params.setMargins(0, 0, getScaledPixels(getEditionRowTitleLeftMargin()), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Pinned to the parent's right edge and centered vertically.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return params;
    }

    public LinearLayout.LayoutParams getScaledPaidEditionsBarLayoutParams()
    {
        // LinearLayout params, so no RelativeLayout rules apply; the bar fills the parent width
        // and gets all four scaled bar margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getScaledPixels(getPaidEditionsBarHeight()));
        params.setMargins(getScaledPixels(getPaidEditionsBarLeftMargin()), getScaledPixels(getPaidEditionsBarTopMargin()), getScaledPixels(getPaidEditionsBarRightMargin()), getScaledPixels(getPaidEditionsBarBottomMargin()));
        return params;
    }

    public int getScaledPixels(int pixels)
    {
        // Passes the value and the stored context to ScreenUtils.convertPixelsToDp and truncates
        // the result to int; every layout-param builder here applies it after the scale step.
        return (int)ScreenUtils.convertPixelsToDp(pixels, context);
    }




    public RelativeLayout.LayoutParams getScaledPriceButtonLayoutParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScaledPixels(getPriceButtonWidth()), getScaledPixels(getPriceButtonHeight()));
        params.setMargins(0, 0, getScaledPixels(getPriceButtonRightMargin()), 0);
        // Right-aligned with a base right margin of 28; unlike the open button it has no vertical
        // centering rule.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return params;
    }

    public RelativeLayout.LayoutParams getScaledSubscribeInfoLayoutParams()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getScaledPixels(getSubscribeInfoLeftMargin()), getScaledPixels(getSubscribeInfoTopMargin()), 0, 0);
        // Placed below the sibling whose id is R.id.edition_title in the same RelativeLayout.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.edition_title);
        return layoutParams;
    }

    public int getSubscribeAppButtonHeight()
    {
        // Matches getSubscribeToAllButtonHeight at any scale, since both bases are 64.
        return (int)(SUBSCRIBE_APP_BUTTON_HEIGHT * scale);
    }

    public int getSubscribeAppButtonWidth()
    {
        // Base 180 by 64; scale 0.5 gives 90 by 32.
        return (int)(SUBSCRIBE_APP_BUTTON_WIDTH * scale);
    }

    public int getSubscribeInfoLeftMargin()
    {
        return (int)(SUBSCRIBE_INFO_MARGIN_LEFT * scale);
    }


    public int getSubscribeInfoTopMargin()
    {
        // 15 at scale 0.5 is 7.5, returned as 7.
        return (int)(SUBSCRIBE_INFO_MARGIN_TOP * scale);
    }


    public int getSubscribeToAllButtonHeight()
    {
        return (int)(SUBSCRIBE_TO_ALL_BUTTON_HEIGHT * scale);
    }


    public int getSubscribeToAllButtonWidth()
    {
        // 318 at scale 1.25 is 397.5, returned as 397.
        return (int)(SUBSCRIBE_TO_ALL_BUTTON_WIDTH * scale);
    }

    public float getTextSize()
    {
        // Ignores scale; always 32.
        return TEXT_SIZE;
    }


    public int getViewNowWidth()
    {
        // 286 at scale 0.75 is 214.5, returned as 214.
        return (int)(VIEW_NOW_WIDTH * scale);
    }

}
