package com.velrinor.general.model.entities.lgscript.macro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class MacroScriptTest {

	private static final int PAGE_6 = 5;

	@Test
	public void setAddAndIfVarActOnTheMacrosValue() throws Exception {
		AppRunner.installExpansionFile();
		EditionActivity reader = ReaderPages.openReader();
		reader.jumpToPage(PAGE_6);
		AppRunner.run(1500);
		View lamp = ReaderPages.layer(PAGE_6, "608").getContentView();

		tapLayer("604"); // SET,SCORE,0
		tapLayer("605"); // ADD,SCORE,1 then IFVAR,SCORE,>=,2 shows 608, IFNOTVAR hides it
		ReaderPages.waitUntil(() -> "1".equals(score()));
		AppRunner.run(500);
		assertEquals("1", score());
		assertEquals(View.GONE, lamp.getVisibility());

		tapLayer("605");
		ReaderPages.waitUntil(() -> lamp.getVisibility() == View.VISIBLE);
		assertEquals("2", score());
		assertEquals(View.VISIBLE, lamp.getVisibility());
	}

	private static String score() {
		Macro score = LGScriptLoader.getInstance().getMacros().findMacro("SCORE");
		return score != null ? score.getValue() : null;
	}

	private static void tapLayer(String id) throws InterruptedException {
		ReaderPages.tap(ReaderPages.layer(PAGE_6, id).getContentView());
		AppRunner.run(500);
	}
}
