package com.velrinor.general;

import static com.velrinor.general.gui.fragment.ReaderPages.isShown;
import static com.velrinor.general.gui.fragment.ReaderPages.tap;
import static com.velrinor.general.gui.fragment.ReaderPages.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Page 4 of the edition: layers and groups transition in and out by touch actions and by script. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class TransitionsTest {

	@Test
	public void layersAndGroupsEndShownAfterAnInTransitionAndHiddenAfterAnOutTransition() throws Exception {
		ReaderPages.open();
		ReaderPages.goToPage(4);
		// Layer 403 starts hidden, so the in transition has something to show.
		assertFalse(isShown("403"));

		tap("408"); // 40: layer 403 in
		// Transitions are animated, so each end state is polled with waitUntil instead of checked
		// at once.
		assertTrue(waitUntil(() -> isShown("403")));
		tap("409"); // 50: layer 403 out
		assertTrue(waitUntil(() -> !isShown("403")));

		tap("410"); // 60: group 41 in
		assertTrue(waitUntil(() -> isShown("404") && isShown("405") && isShown("406")));
		tap("411"); // 70: group 41 out (404's out transition has a loop delay, yet ends hidden too)
		// All three layers of group 41 must end hidden.
		assertTrue(waitUntil(() -> !isShown("404") && !isShown("405") && !isShown("406")));

		tap("412"); // LTIN,403 / LGTIN,41 / WAIT,1 / LTOUT,403 / LGTOUT,41
		// The script first shows 403 and the group, then hides them after WAIT,1; the two states
		// are awaited in that order.
		assertTrue(waitUntil(() -> isShown("403") && isShown("405") && isShown("406")));
		assertTrue(waitUntil(() -> !isShown("403") && !isShown("405") && !isShown("406")));
	}
}
