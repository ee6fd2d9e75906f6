/*
 * Provides a touch drawing surface. Each finger stroke builds a smoothed path that is drawn live
 * on top of an offscreen bitmap. On lift, the path is painted into that bitmap and reset. The
 * bitmap and its canvas exist only after onSizeChanged, so onDraw, touchUp and clear rely on the
 * view having been laid out. Each new stroke re-reads the color and width from the callback, so
 * changes made between strokes apply to the next one.
 */
package com.velrinor.general.model.entities.content_type.drawing_layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.velrinor.general.model.listener.PageFragmentCallback;
import com.velrinor.hp1112.R;

public class DrawingView extends View {
	/**
	 * Moves shorter than this many pixels on both axes are dropped, so tiny jitter does not add
	 * curve segments.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint paint;
	/**
	 * This is the last accepted touch point, which becomes the control point of the next curve
	 * segment.
	 */
	private float mX, mY;
	private float scaledWidth;
	private Context context;
	private PageFragmentCallback pageFragmentCallback;

	public DrawingView(Context context, PageFragmentCallback pageFragmentCallback) {
		super(context);
		this.context = context;
		this.pageFragmentCallback = pageFragmentCallback;
		// Software rendering is set because the blur mask filter used on strokes is not drawn by
		// hardware-accelerated layers.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(pageFragmentCallback.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// scaledWidth is still 0 here, so the width is a hairline until the first touchStart
		// computes the real value.
		paint.setStrokeWidth(scaledWidth);
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	private View applyBlurMaskFilter() {
		// The blur radius equals the stroke width, so wider brushes get a proportionally softer
		// edge.
		paint.setMaskFilter(new BlurMaskFilter(scaledWidth, BlurMaskFilter.Blur.NORMAL));
		return this;
	}

	private void scaleBrushWidth() {
		BitmapDrawable brushBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.drawing_canvas_brush);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The ratio is integer division and is truncated before multiplying. For example, a 1080
		// px wide screen with a 500 px brush image gives 2 × the callback's stroke width.
		scaledWidth = (width / brushBitmap.getIntrinsicWidth()) * pageFragmentCallback.getStrokeWidth();
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The curve ends at the midpoint between the old and new points, with the old point as
			// control, which smooths corners. Its end trails the finger until touchUp adds the
			// final line.
			path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touchStart(float x, float y) {
		scaleBrushWidth();
		applyBlurMaskFilter();
		paint.setColor(pageFragmentCallback.getColor());
		paint.setStrokeWidth(scaledWidth);
		path.reset();
		path.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touchUp() {
		// This closes the gap from the last curve midpoint to the last accepted point before the
		// stroke is committed.
		path.lineTo(mX, mY);
		// commit the path to our offscreen
		canvas.drawPath(path, paint);
		// kill this so we don't double draw
		path.reset();
	}

	public void clear() {
		if (canvas != null) {
			// This erases the bitmap to transparent but does not invalidate, so the screen changes
			// on the next redraw. Before layout, canvas is null and nothing happens.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The committed strokes come first and the stroke in progress is drawn over them.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any size change replaces the bitmap with a blank one, so earlier strokes are lost.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			invalidate();

			break;

		case MotionEvent.ACTION_UP:
			touchUp();
			invalidate();
			break;
		}
		// Consuming every event, including DOWN, keeps the MOVE and UP events of the stroke coming
		// to this view.
		return true;
	}

}
