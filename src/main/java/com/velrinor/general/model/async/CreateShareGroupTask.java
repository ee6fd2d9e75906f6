package com.velrinor.general.model.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to create a bitmap for sharing.
 * This bitmap could be created out of several layers if multiple layers should be share the same time
 *
 */
public class CreateShareGroupTask extends AsyncTask<Void, Void, Bitmap> {
	
	private final List<Layer> layersToShare;
	private final CreateShareGroupCallback callback;
	private final ProgressDialog progressDialog;
	
	
	public CreateShareGroupTask(List<Layer> layersToShare, Activity activity, CreateShareGroupCallback callback) {
		this.layersToShare = layersToShare;
		this.callback = callback;
		// The dialog is shown at construction, on the caller's thread, and closed in
		// onPostExecute.
		progressDialog = AndroidUtils.showLoadingDialog(activity);
	}
	


	@Override
	protected Bitmap doInBackground(Void... params) {
		final Bitmap destinationImage;
		
		if (layersToShare.isEmpty()) {
			// should never happen
			LoggingUtil.logError(CreateShareGroupTask.class, "No sharable views in group found! Should never happen!!!");
			destinationImage = null;
		} else if (layersToShare.size() == 1) {
			// only one layer
			final View oneView = layersToShare.get(0).getContentView();
			// The drawing cache is turned on here only for the single-layer path; the multi-layer
			// path calls viewToBitmap directly.
			oneView.postInvalidate();
			oneView.setDrawingCacheEnabled(true);
			oneView.buildDrawingCache(true);
			
			destinationImage = ShareUtils.viewToBitmap(oneView);
		} else {
			// list of all views and the corresponding bitmap of it
			final List<GroupPart> groupParts = new ArrayList<GroupPart>();
			
			// create GroupParts out of all sharable views
			for (Layer eachLayer : layersToShare) {
				final View eachView = eachLayer.getContentView();

				// create a bitmap of the current view
				final Bitmap bitmap = ShareUtils.viewToBitmap(eachView);
				// original left corner on the page: the layer's outer view, since the content view
				// sits at 0,0 inside it
				final Point originalLeftCorner = new Point(eachLayer.getView().getLeft(), eachLayer.getView().getTop());
				// create and add the new GroupPart to the list of groupParts
				groupParts.add(new GroupPart(bitmap, originalLeftCorner, eachView.getWidth(), eachView.getHeight()));
			}

			if (groupParts.isEmpty()) {
				// problem, groupParts can not be empty here
				LoggingUtil.logError(CreateShareGroupTask.class, "No share groups created, should never happen!");
				destinationImage = null;
			} else {
				//all group views will be drawn onto this canvas
				final int[] measuresOfImage = getMeasuresOfImage(groupParts);
				// Width and height are the bounding box of all parts, e.g. parts at x 10..60 and
				// 40..100 give width 100 - 10 = 90.
				destinationImage = Bitmap.createBitmap(measuresOfImage[2] - measuresOfImage[0], measuresOfImage[3] - measuresOfImage[1], Bitmap.Config.ARGB_8888);
				final Canvas imageCanvas = new Canvas(destinationImage);
				
				// draw all grouped parts on the imageCanvas
				for (GroupPart eachMergedViewPart : groupParts) {
					// Every part is shifted by the box's top-left corner so the leftmost and
					// topmost part starts at 0.
					eachMergedViewPart.drawOnCanvas(imageCanvas, measuresOfImage[0], measuresOfImage[1]);
				}
			}
		}

		return destinationImage;
	}
	
	
	/**
	 * Iterates through all GroupParts and determines the following values:
	 *    minimum left value
	 *    minimum top value
	 *    maximum right value
	 *    maximum bottom value
	 * 
	 * @param groupParts the GroupParts to iterate through
	 * @return the following values in an int array:
	 * 			result[0]: minimum left value
	 * 			result[1]: minimum top value
	 * 			result[2]: maximum right value
	 * 			result[3]: maximum bottom value
	 */
	public int[] getMeasuresOfImage(List<GroupPart> groupParts) {
		// initialize array
		final int[] result = new int[4];
		// start with positive values that will be 'larger' than the final ones
		result[0] = Integer.MAX_VALUE;
		// result[2] and result[3] start at 0, so a max right or bottom is never below 0 even when
		// every part lies at negative coordinates.
		result[1] = Integer.MAX_VALUE;
		
		// iterate through all groupParts and determine if it's a new max/min value
		for (GroupPart eachMergedViewPart : groupParts) {
			// define minimum left value
			if (eachMergedViewPart.getLeftEdge() < result[0]) {
				result[0] = eachMergedViewPart.getLeftEdge();
			}

			// define minimum top value
			if (eachMergedViewPart.getTopEdge() < result[1]) {
				result[1] = eachMergedViewPart.getTopEdge();
			}
			
			// define maximum right value			
			if (eachMergedViewPart.getRightEdge() > result[2]) {
				result[2] = eachMergedViewPart.getRightEdge();
			}
			
			// define maximum bottom value
			if (eachMergedViewPart.getBottomEdge() > result[3]) {
				result[3] = eachMergedViewPart.getBottomEdge();
			}
		}
		return result;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }

		if (result != null) {
			callback.shareGroupCreated(result);
		} else {
			callback.shareGroupFailed();
		}
	}


	public interface CreateShareGroupCallback {

		public void shareGroupCreated(Bitmap createdBitmap);
		
		public void shareGroupFailed();
	}


	/**
	 * Special class for the <code>CreateShareGroupTask</code>
	 *
	 */
	public static class GroupPart {

		public Bitmap bitmap;
		public Point originalLeftCorner;
		
		public int width;
		public int height;
		
		
		public GroupPart(Bitmap bitmap, Point originalLeftCorner, int width, int height) {
			this.bitmap = bitmap;
			this.originalLeftCorner = originalLeftCorner;
			this.width = width;
			this.height = height;
		}
		
		
		/**
		 * Draw the current view onto canvas
		 * 
		 * @param canvas
		 * @param minimumLeftCoordinate
		 * @param minimumTopCoordinate
		 */
		public void drawOnCanvas(Canvas canvas, int minimumLeftCoordinate, int minimumTopCoordinate) {
			
			// The bitmap is scaled into the view's width and height at its position in the
			// combined image.
			final Rect destinationRect = new Rect(this.getLeftEdge() - minimumLeftCoordinate, 
													this.getTopEdge() - minimumTopCoordinate, 
													this.getRightEdge() - minimumLeftCoordinate, 
													this.getBottomEdge() - minimumTopCoordinate);
			
			// draw image contentView on Canvas
			canvas.drawBitmap(bitmap, null, destinationRect, null);
		}
		
		
		public int getBottomEdge() {
			return this.originalLeftCorner.y+height;
		}
		
		
		public int getLeftEdge() {
			return this.originalLeftCorner.x;
		}
		
		
		public int getRightEdge() {
			return this.originalLeftCorner.x+width;
		}
		
		
		public int getTopEdge() {
			return this.originalLeftCorner.y;
		}
	}

}
