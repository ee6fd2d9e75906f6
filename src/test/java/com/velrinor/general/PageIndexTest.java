/*
 * Checks the thumbnail index, the view R.id.InnerRelativeLayout, on a high-density tablet. The
 * test places two-finger taps by the screen positions of page 1's layers. Taps higher up, on the
 * background or on hotspot 103, must leave the index hidden and the pager on item 0. Taps just
 * above or on bar layer 901 must show it. Tapping 903 toggles the index. A tap on a thumbnail
 * moves the pager to that page and hides the index.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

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
public class PageIndexTest {

	/** On a high-density tablet (2 px a dp), where the bottom strip is 50 dp of the screen's pixels. */
	@Test
	@Config(qualifiers = "w1024dp-h768dp-xlarge-land-xhdpi")
	public void twoFingersNearTheBottomOrTouchAction365ShowTheThumbnailsAndATapJumpsThere() throws Exception {
		EditionActivity reader = ReaderPages.open();
		View screen = reader.getWindow().getDecorView();
		View index = reader.findViewById(R.id.InnerRelativeLayout);
		int[] bar = new int[2];
		// Screen position of bar layer 901. Its y is the reference for the taps near the bottom.
		ReaderPages.layerView("901").getLocationOnScreen(bar);

		// higher up, on the page's background (the pager gets the fingers) and on hotspot 103
		View page = ReaderPages.layerView("101");
		int[] at = new int[2];
		page.getLocationOnScreen(at);
		// The two fingers are 80 px apart, at 93% of the page's width and 60% of its height.
		float right = at[0] + page.getWidth() * 0.93f;
		float middle = at[1] + page.getHeight() * 0.6f;
		ReaderPages.twoFingerTap(screen, right - 40, middle, right + 40, middle);
		assertEquals(View.GONE, index.getVisibility());
		View hotspot = ReaderPages.layerView("103");
		hotspot.getLocationOnScreen(at);
		float x = at[0] + hotspot.getWidth() / 2f;
		float y = at[1] + hotspot.getHeight() / 2f;
		ReaderPages.twoFingerTap(screen, x - 40, y, x + 40, y);
		assertEquals(View.GONE, index.getVisibility());
		assertEquals(0, EditionActivity.pager.getCurrentItem());

		// just above the page's bottom bar, where the pager itself gets the fingers
		ReaderPages.twoFingerTap(screen, 300, bar[1] - 3, 700, bar[1] - 3);
		assertEquals(View.VISIBLE, index.getVisibility());
		ReaderPages.tap("903");
		assertEquals(View.GONE, index.getVisibility());

		// on the page's bottom bar (layer 901)
		ReaderPages.twoFingerTap(screen, 300, bar[1] + 20, 700, bar[1] + 20);
		assertEquals(View.VISIBLE, index.getVisibility());
		ReaderPages.tap("903");
		assertEquals(View.GONE, index.getVisibility());

		ReaderPages.tap("903");
		assertEquals(View.VISIBLE, index.getVisibility());
		ViewGroup thumbnails = reader.findViewById(R.id.list);
		// The seven thumbnail titles, in page order.
		assertEquals(List.of("1. Cover", "2. Images and sharing", "3. Video, sound and web", "4. Transitions", "5. Scripts",
				"6. Macros and loops", "7. News feed"), AppRunner.shownTexts(thumbnails));
		// The fourth thumbnail moves the pager to item 3.
		ReaderPages.tap(thumbnails.getChildAt(3));
		assertEquals(3, EditionActivity.pager.getCurrentItem());
		assertEquals(View.GONE, index.getVisibility());
	}
}
