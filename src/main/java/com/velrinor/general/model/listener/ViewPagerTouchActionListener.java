package com.velrinor.general.model.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.util.PageIndexUtil;
import com.velrinor.general.util.ScreenUtils;

/**
 * Listens to Touch-Actions to determine, if a menubox or menuicons have to be
 * displayed
 */
public class ViewPagerTouchActionListener implements View.OnTouchListener {

	final EditionActivityCallback editionActivityCallback;
	private Context context;
	private final Animation outToBottomIndex;

	public ViewPagerTouchActionListener(Context context,
			Animation outToBottomIndex, EditionActivityCallback editionActivityCallback) {
		this.context = context;
		this.outToBottomIndex = outToBottomIndex;
		this.editionActivityCallback = editionActivityCallback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A two-finger touch counts only within the bottom strip of the screen, 50 dp above the
		// screen height, both in pixels, and is compared with the raw (screen) event Y.
		if ((event.getPointerCount() == 2)
				&& (event.getRawY() > context.getResources().getDisplayMetrics().heightPixels
						- ScreenUtils.convertDpToPixels(50, context))) {
			PageIndexUtil.onTwoFingersTap(context, editionActivityCallback);

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// hide menu if page index muss be hidden
			if (editionActivityCallback.isPageIndexVisible()) {
				editionActivityCallback.animateContainer(outToBottomIndex);
				editionActivityCallback.showContainer(false);

			} 
			// show menu, if invisible
			else if (editionActivityCallback.isMenuInvisible()) {
				// Returning true below consumes the touch, while a touch that does nothing returns
				// false so the pager can still swipe.
				editionActivityCallback.showMenuIcons();

				// hide menu after specified seconds again
				TouchAction.threadMenu = new Thread(new Runnable() {
					@Override
					public void run() {
						editionActivityCallback.hideMenuIcons();
					}
				});
				// Hides the menu icons 8000 ms, that is 8 seconds, after they were shown.
				TouchAction.handlerMenu.postDelayed(TouchAction.threadMenu,
						EditionActivity.HIDE_MENU_DELAY);
			} else {
				return false;
			}
		}

		else {
			return false;
		}
		return true;
	}

}
