/*
 * Opens the page index from the reader's menu and checks that its list shows one titled item per
 * page, laid out left to right inside the list. It then touches the seventh item and checks that
 * the pager jumped there and that InnerRelativeLayout is gone.
 */
package com.velrinor.general.model.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		EditionActivity reader = ReaderPages.open();

		// The menu's layer 903 (touch action 365) shows the page index.
		ReaderPages.tap("903");

		HorizontalListViewAdapter list = reader.findViewById(R.id.list);
		assertTrue(list.isShown());
		assertEquals(List.of("1. Cover", "2. Images and sharing", "3. Video, sound and web", "4. Transitions", "5. Scripts",
				"6. Macros and loops", "7. News feed"), AppRunner.shownTexts(list));
		// Side by side, each within the list.
		int right = 0;
		// Each child must start at or after the previous child's right edge, have a positive width
		// and end within the list's width; right starts at 0, so the first child may start
		// anywhere from the left edge on.
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			assertTrue(item.getLeft() >= right && item.getRight() > item.getLeft() && item.getRight() <= list.getWidth());
			right = item.getRight();
		}

		View seventh = list.getChildAt(6);
		// Child edges are in the list's scrolled content, so subtracting getScrollX gives the
		// point on screen: a child from 600 to 800 in a list scrolled by 300 is touched at x =
		// 400.
		float x = (seventh.getLeft() + seventh.getRight()) / 2f - list.getScrollX();
		ReaderPages.touch(list, x, list.getHeight() / 2f, x, list.getHeight() / 2f);

		// The seventh item is pager index 6.
		assertEquals(6, EditionActivity.pager.getCurrentItem());
		assertEquals(View.GONE, reader.findViewById(R.id.InnerRelativeLayout).getVisibility());
	}
}
