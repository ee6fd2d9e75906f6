/*
 * Measures a RelativeLayout to the largest 4:3 box that fits inside the size the parent offers,
 * lays its children out in that box, and keeps the chosen size for the getters.
 */
package com.velrinor.general.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioView extends RelativeLayout
{
    private static final int ASPECT_RATIO_WIDTH = 4;
    private static final int ASPECT_RATIO_HEIGHT = 3;

    /**
     * Size from the last onMeasure; both stay 0 until the first pass.
     */
    private int finalWidth;
    private int finalHeight;

    public AspectRatioView(Context context)
    {
        super(context);
    }

    public AspectRatioView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AspectRatioView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public int getFinalHeight()
    {
        return finalHeight;
    }

    public int getFinalWidth()
    {
        return finalWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight = width * ASPECT_RATIO_HEIGHT / ASPECT_RATIO_WIDTH;

        // Width 800 and height 500 give 600 > 500, so height bounds it and width = 500*4/3 = 666
        // after integer division; with height 700 the result is 800x600.
        if (calculatedHeight > height) {
            finalWidth = height * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
            finalHeight = height;
        } else {
            finalWidth = width;
            finalHeight = calculatedHeight;
        }

        // EXACTLY specs make the superclass and the children measure against the 4:3 box, not the
        // parent's size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
