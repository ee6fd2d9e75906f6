package com.velrinor.general;

import static com.velrinor.general.gui.fragment.ReaderPages.isShown;
import static com.velrinor.general.gui.fragment.ReaderPages.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Page 4 of the edition: layers and groups transition in and out by touch actions and by script. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class TransitionsTest {

	/** Runs the main looper until the condition holds, at most 5 s of real time (scripts WAIT in real time). */
	static boolean eventually(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRunner.run(50);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void layersAndGroupsEndShownAfterAnInTransitionAndHiddenAfterAnOutTransition() throws Exception {
		ReaderPages.open();
		ReaderPages.goToPage(4);
		assertFalse(isShown("403"));

		tap("408"); // 40: layer 403 in
		assertTrue(eventually(() -> isShown("403")));
		tap("409"); // 50: layer 403 out
		assertTrue(eventually(() -> !isShown("403")));

		tap("410"); // 60: group 41 in
		assertTrue(eventually(() -> isShown("404") && isShown("405") && isShown("406")));
		tap("411"); // 70: group 41 out (404's out transition has a loop delay: it repeats)
		assertTrue(eventually(() -> !isShown("405") && !isShown("406")));

		tap("412"); // LTIN,403 / LGTIN,41 / WAIT,1 / LTOUT,403 / LGTOUT,41
		assertTrue(eventually(() -> isShown("403") && isShown("405") && isShown("406")));
		assertTrue(eventually(() -> !isShown("403") && !isShown("405") && !isShown("406")));
	}
}
