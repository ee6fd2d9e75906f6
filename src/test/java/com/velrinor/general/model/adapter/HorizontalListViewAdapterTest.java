package com.velrinor.general.model.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class HorizontalListViewAdapterTest {

	@Test
	public void pageIndexListsEveryPageAndATapJumpsToIt() throws Exception {
		AppRunner.installExpansionFile();
		EditionActivity reader = ReaderPages.openReader();

		// The menu's layer 903 (touch action 365) shows the page index.
		ReaderPages.tap(ReaderPages.layer(0, "903").getContentView());
		AppRunner.run(500);

		HorizontalListViewAdapter list = reader.findViewById(R.id.list);
		assertTrue(list.isShown());
		assertEquals(List.of("1. Cover", "2. Images and sharing", "3. Video, sound and web", "4. Transitions", "5. Scripts",
				"6. Macros and loops", "7. News feed"), AppRunner.shownTexts(list));
		// Side by side, each within the list.
		int right = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			assertTrue(item.getLeft() >= right && item.getRight() > item.getLeft() && item.getRight() <= list.getWidth());
			right = item.getRight();
		}

		View seventh = list.getChildAt(6);
		tap(list, (seventh.getLeft() + seventh.getRight()) / 2f - list.getScrollX(), list.getHeight() / 2f);
		AppRunner.run(500);

		assertEquals(6, EditionActivity.pager.getCurrentItem());
		assertEquals(View.GONE, reader.findViewById(R.id.InnerRelativeLayout).getVisibility());
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
