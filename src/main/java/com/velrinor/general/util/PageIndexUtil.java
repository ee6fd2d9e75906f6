/*
 * Drives the page index strip of the edition screen through its callback. A two-finger tap shows
 * the strip container and slides it in, while a delayed task scrolls the strip so the current page
 * thumbnail sits at the middle of the screen. Scheduling goes through handlers and shared static
 * fields on TouchAction.
 */
package com.velrinor.general.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.hp1112.R;

public class PageIndexUtil {

    private PageIndexUtil() {
    }

    public static void onTwoFingersTap(final Context context, final EditionActivityCallback callback) {
        // center index
        PageIndexUtil.pageIndexCenterPositionAnimate(context, callback);
        // The container is made visible before the slide-in, which runs for 250 ms with
        // ease-in-out and, through fill-after, stays at its end position.
        callback.showContainer(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_from_bottom);
        animation.setDuration(250);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        callback.animateContainer(animation);
        if (callback.isBtnIndexVisible()) {
            callback.hideMenuIcons();
        }
        // Cancels any menu task still pending under the shared threadMenu field.
        TouchAction.handlerMenu.removeCallbacks(TouchAction.threadMenu);
    }

    public static void pageIndexCenterPosition(Context context, EditionActivityCallback callback) {
        int itemPosition = 0;
        if (EditionActivity.pager != null) {
            itemPosition = EditionActivity.pager.getCurrentItem();
        }
        DisplayMetrics metrics = ScreenUtils.getMetrics(context);
        int widthMid = metrics.widthPixels / 2;
        // Each thumbnail slot is its width plus 5 px, and the centre of item i is (i + 0.5) slots,
        // minus half the screen width. For example, with width 100 on a 1080 px screen, item 10
        // gives 1102 - 540 = 562, while item 4 goes negative and clamps to 0. Without a pager,
        // item 0 is used.
        int pagePos = (int) ((itemPosition + 0.5) * (context.getResources().getDimensionPixelSize(R.dimen.page_index_thumbnail_width) + 5) - widthMid);
        if (pagePos > 0) {
            callback.scrollToPosition(pagePos);
        } else {
            callback.scrollToPosition(0);
        }
    }

    public static void pageIndexCenterPositionAnimate(final Context context, final EditionActivityCallback callback) {
        // The Thread is used only as a Runnable: the handler calls its run after 150 ms on the
        // handler's own thread, and the static field holds the most recently posted task.
        TouchAction.threadPageIndex = new Thread(new Runnable() {
            @Override
            public void run() {
                pageIndexCenterPosition(context, callback);
            }
        });
        TouchAction.handlerPageIndex.postDelayed(TouchAction.threadPageIndex, 150);
    }
}
