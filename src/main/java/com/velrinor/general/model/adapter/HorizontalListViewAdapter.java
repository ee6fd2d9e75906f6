package com.velrinor.general.model.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Despite its name a view: the horizontal list of the page index. It shows one child view per
 * adapter item side by side, scrolls sideways by dragging and flinging, rebuilds its children when
 * the adapter's data change, and reports a tap on an item to the OnItemClickListener with the
 * item's position and id. There is no view recycling; the page index has a few dozen items.
 */
public class HorizontalListViewAdapter extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Any data change rebuilds every child, so each click listener always holds its item's current
	 * position.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumFlingVelocity;
	private int maximumFlingVelocity;

	private float lastMotionX;
	private boolean isDragging;
	/** Width of all items side by side, with the horizontal padding. */
	private int contentWidth;
	/** Scroll position asked for before the first layout; -1 if none. */
	private int pendingScrollX = -1;

	public HorizontalListViewAdapter(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListViewAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
	}

	// Adapter /////////////////////////////////////////////////////////////////////////

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// A new adapter starts at the left edge with no fling running.
		scroller.forceFinished(true);
		super.scrollTo(0, 0);
		rebuildChildren();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at the given position starts at the left edge, as far as the list
	 * can scroll.
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	/**
	 * Makes one child view per adapter item, in adapter order, and lets each report its tap as an
	 * item click.
	 */
	private void rebuildChildren() {
		removeAllViewsInLayout();
		int count = getCount();
		for (int position = 0; position < count; position++) {
			// convertView is always null, so every rebuild makes all item views anew.
			View child = adapter.getView(position, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// Adding in layout skips one layout request per child; a single requestLayout follows
			// the loop.
			addViewInLayout(child, -1, params, true);

			final int itemPosition = position;
			// A click listener makes the child clickable, so the child takes the touch, and
			// onInterceptTouchEvent takes it back only once a drag starts.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(view, itemPosition, adapter.getItemId(itemPosition));
				}
			});
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	// Scrolling ///////////////////////////////////////////////////////////////////////

	/**
	 * Scrolls the list horizontally to the given x offset in pixels, kept within the list's
	 * content.
	 */
	public void scrollTo(int x) {
		scroller.forceFinished(true);
		// Before layout the width and contentWidth are stale, so the position waits in
		// pendingScrollX for onLayout.
		if (isLaidOut() && !isLayoutRequested()) {
			pendingScrollX = -1;
			scrollTo(x, 0);
		} else {
			pendingScrollX = x;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamped to 0..getMaxScrollX; y always stays 0.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	private int getMaxScrollX() {
		// For example, content 1200 wide in a list 500 wide gives 700. Content narrower than the
		// list gives 0.
		return Math.max(0, contentWidth - getWidth());
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Asks for further frames until the fling ends.
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// At least the list's width, so content that fits reports no scroll range.
		return Math.max(contentWidth, getWidth());
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollX();
	}

	// Touch ///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			// A touch during a fling catches the list and takes the gesture.
			isDragging = !scroller.isFinished();
			scroller.forceFinished(true);
			trackVelocity(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(event);
			if (!isDragging && Math.abs(event.getX() - lastMotionX) > touchSlop) {
				isDragging = true;
				// The drag is measured from here, so the list does not jump by the touch slop.
				lastMotionX = event.getX();
				if (getParent() != null) {
					// Keeps a parent such as a pager from taking the gesture once the list drags.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child; the child gets
		// ACTION_CANCEL.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The interception may have tracked this event already.
			recycleVelocityTracker();
		}
		trackVelocity(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			scroller.forceFinished(true);
			// Taking a down that no child took keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			if (!isDragging && Math.abs(x - lastMotionX) > touchSlop) {
				isDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (isDragging) {
				// The content moves with the finger. For example, a finger moving from x 300 to
				// 280 scrolls 20 pixels further right.
				scrollTo(getScrollX() + (int) (lastMotionX - x), 0);
				lastMotionX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// 1000 gives pixels per second, capped at the system's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocityX) > minimumFlingVelocity) {
					// Negated because the scroll position moves against the finger; the fling
					// stays within 0..getMaxScrollX.
					scroller.fling(getScrollX(), 0, -velocityX, 0, 0, getMaxScrollX(), 0, 0);
					postInvalidateOnAnimation();
				}
			}
			isDragging = false;
			recycleVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			recycleVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	// Measure and layout //////////////////////////////////////////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int childWidthSpec;
			// A fixed width is used as it is. MATCH_PARENT takes the list's whole width, padding
			// included, when the width is bounded; anything else gets its natural width.
			if (params.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.MATCH_PARENT
					&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			// Heights take the vertical padding into account, unlike widths.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		contentWidth = totalWidth;
		// The list wraps its items unless the parent fixes or caps its width.
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
				resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + width, childTop + child.getMeasuredHeight());
			childLeft += width;
		}
		contentWidth = childLeft + getPaddingRight();

		// Applied only after contentWidth is known, so the clamp uses the new size.
		if (pendingScrollX >= 0) {
			scrollTo(pendingScrollX, 0);
			pendingScrollX = -1;
		} else {
			// Keeps the scroll position within the content after the items or the size changed.
			scrollTo(getScrollX(), 0);
		}
	}
}
