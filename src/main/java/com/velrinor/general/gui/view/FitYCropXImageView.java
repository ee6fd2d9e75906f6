/*
 * Shows a drawable scaled to the view's full height, centered horizontally and cropped at the
 * sides when it is wider than the view. onMeasure sets the view size from the drawable's aspect
 * ratio, then resizeImageToFitHeight builds the image matrix from that measured size, so the
 * matrix is only right once measuring has happened.
 */
package com.velrinor.general.gui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitYCropXImageView extends ImageView
{
    private final RectF drawableRect = new RectF(0, 0, 0, 0);

    private final RectF viewRect = new RectF(0, 0, 0, 0);

    private final Matrix scaleMatrix = new Matrix();

    private boolean done;

    public FitYCropXImageView(Context context)
    {
        super(context);
        // The matrix set in resizeImageToFitHeight is applied only under ScaleType.MATRIX.
        this.setScaleType(ScaleType.MATRIX);
    }

    public FitYCropXImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
    }

    public FitYCropXImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try
        {
            Drawable drawable = getDrawable();

            if (drawable == null)
            {
                // With no drawable the view takes no space.
                setMeasuredDimension(0, 0);
            }
            else
            {
                float desiredRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                float actualRatio = (float) MeasureSpec.getSize(widthMeasureSpec) / MeasureSpec.getSize(heightMeasureSpec);

                // A drawable at least as wide, relative to its height, as the spec keeps the size
                // the superclass measured and has its sides cropped.
                if (desiredRatio >= actualRatio)
                    resizeImageToFitHeight();
                else
                {
                    // A narrower drawable shrinks the view's width to match it, e.g. a 1:2
                    // drawable in a 600 high spec gives 300x600, and is scaled to fill it.
                    int fitHeight = MeasureSpec.getSize(heightMeasureSpec);
                    int fitWidth = (int) (fitHeight * desiredRatio);

                    setMeasuredDimension(fitWidth, fitHeight);
                    resizeImageToFitHeight();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception falls back to the standard ImageView measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void resizeImageToFitHeight()
    {
        Drawable drawable = getDrawable();

        if (drawable != null)
        {
            final int viewHeight = getMeasuredHeight();
            final int viewWidth = getMeasuredWidth();
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();

            drawableRect.set(0, 0, drawableWidth, drawableHeight);

            final float xOffset = viewWidth / 2;
            final float yOffset = 0.0f;

            final float viewActualHeight = viewHeight;
            // View 400x300 and drawable 800x400 give scale 300/400 = 0.75 and width 600, so the
            // target rect runs from -100 to 500 across and 0 to 300 down, cropping 100 at each
            // side.
            final float scaleFactor = viewActualHeight / drawableHeight;

            final float newDrawableWidth = drawableWidth * scaleFactor;

            final float viewLeft = xOffset - (newDrawableWidth / 2.0f);
            final float viewTop = yOffset;
            final float viewRight = xOffset + (newDrawableWidth / 2.0f);
            final float viewBottom = viewActualHeight;
            viewRect.set(viewLeft, viewTop, viewRight, viewBottom);

            // The target rect has the drawable's own aspect ratio, so CENTER fills it exactly.
            scaleMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
            setImageMatrix(scaleMatrix);

            done = true;

            requestLayout();
        }
    }
}
