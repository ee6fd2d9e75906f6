/*
 * Taps two layers on page 6 whose scripts change the SCORE macro, and checks both the value
 * LGScriptLoader holds and the visibility of layer 608, which the scripts show only once SCORE
 * reaches 2. Macro values are strings, so scores compare as "1" and "2".
 */
package com.velrinor.general.model.entities.lgscript.macro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class MacroScriptTest {

	@Test
	public void setAddAndIfVarActOnTheMacrosValue() throws Exception {
		ReaderPages.open();
		ReaderPages.goToPage(6);
		View lamp = ReaderPages.layer("608").getContentView();

		ReaderPages.tap("604"); // SET,SCORE,0
		ReaderPages.tap("605"); // ADD,SCORE,1 then IFVAR,SCORE,>=,2 shows 608, IFNOTVAR hides it
		ReaderPages.waitUntil(() -> "1".equals(score()));
		// After SCORE reads 1, another 500 ms of running gives any later change to the lamp time
		// to happen before the GONE check.
		AppRunner.run(500);
		assertEquals("1", score());
		assertEquals(View.GONE, lamp.getVisibility());

		ReaderPages.tap("605");
		ReaderPages.waitUntil(() -> lamp.getVisibility() == View.VISIBLE);
		assertEquals("2", score());
		assertEquals(View.VISIBLE, lamp.getVisibility());
	}

	/**
	 * Gives null while no SCORE macro exists yet, so the wait above keeps polling instead of
	 * failing on a null macro.
	 */
	private static String score() {
		Macro score = LGScriptLoader.getInstance().getMacros().findMacro("SCORE");
		return score != null ? score.getValue() : null;
	}
}
