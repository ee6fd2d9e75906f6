package com.velrinor.general.gui.scroll;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a scroll view move page by page: when the finger is lifted, the scroll view glides to the
 * next or previous page, or back to the page it was on. A page is as tall as the scroll view, and
 * the first page starts at the content's top padding (where the callers put the initial scroll).
 */
public class PagingScroll implements View.OnTouchListener {

	/** Part of a page the user has to drag before the next or previous page is taken. */
	private static final float PAGE_CHANGE_FRACTION = 0.2f;

	private final OverscrollView scrollView;
	private final View content;
	/** Page the scroll view rests on; -1 until the first touch. */
	private int currentPage = -1;

	public PagingScroll(OverscrollView scrollView, View content) {
		this.scrollView = scrollView;
		this.content = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pageHeight = scrollView.getHeight();
		// Before layout the height is 0, and the page sums below would divide by it. The touch
		// goes on to the scroll view unchanged.
		if (pageHeight <= 0) {
			return false;
		}
		int firstPageTop = content.getPaddingTop();

		if (currentPage < 0) {
			// The first touch takes the nearest page to where the view is scrolled. For example,
			// top padding 100, height 800 and scrollY 1700 give round(1600 / 800) = page 2.
			currentPage = Math.max(0, Math.round((scrollView.getScrollY() - firstPageTop) / (float) pageHeight));
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int offset = scrollView.getScrollY() - pageTop(currentPage, firstPageTop, pageHeight);
			int threshold = (int) (pageHeight * PAGE_CHANGE_FRACTION);
			// A drag past the threshold moves on by one page, and by one more for each further
			// page height dragged.
			if (offset > threshold) {
				// For example, page height 1000 gives threshold 200, and an offset of 1500 moves 1
				// + 1300 / 1000 = 2 pages on.
				currentPage += 1 + (offset - threshold) / pageHeight;
			} else if (offset < -threshold) {
				currentPage -= 1 + (-offset - threshold) / pageHeight;
			}
			// Keeps the page in 0..lastPage however far the drag went.
			currentPage = Math.max(0, Math.min(currentPage, lastPage(firstPageTop, pageHeight)));
			final int target = pageTop(currentPage, firstPageTop, pageHeight);
			// The scroll view still handles the release itself (ending the drag and the edge
			// glow); the glide to the page is posted so that it replaces the fling the release
			// may start.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, target);
				}
			});
			return false;
		default:
			return false;
		}
	}

	/**
	 * Largest scroll position of the scroll view.
	 */
	private int maxScroll(int pageHeight) {
		// The content height minus the view's inner height. For example, content 3000 in a view of
		// 1000 with no padding gives 2000.
		return Math.max(0, content.getHeight() - (pageHeight - scrollView.getPaddingTop() - scrollView.getPaddingBottom()));
	}

	/**
	 * Index of the last page: the one whose top reaches the end of the content.
	 */
	private int lastPage(int firstPageTop, int pageHeight) {
		int rest = maxScroll(pageHeight) - firstPageTop;
		// Rounds up, so a short last page counts. For example, rest 2100 with height 1000 gives
		// page 3, whose top pageTop clamps to maxScroll.
		return rest <= 0 ? 0 : (rest + pageHeight - 1) / pageHeight;
	}

	/**
	 * Scroll position of the given page, kept within what the scroll view can scroll to.
	 */
	private int pageTop(int page, int firstPageTop, int pageHeight) {
		int top = firstPageTop + page * pageHeight;
		return Math.max(0, Math.min(top, maxScroll(pageHeight)));
	}
}
