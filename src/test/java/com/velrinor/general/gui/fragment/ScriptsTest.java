/*
 * Drives the reader's script engine on pages 3, 5 and 6 by tapping and dragging layers whose
 * scripts are given in the trailing comments, and checks what each script visibly does. This
 * covers sounds, keyboard focus, brush settings, page jumps, colour overlays, group shuffles, drag
 * release hit tests, snapping, macros, conditions, waits, loops and scroll jumps. Scripts run as
 * LGScriptTask instances held in the page fragment's private "scripts" list. The helpers read that
 * list by reflection and wait until every task is FINISHED before asserting. Some checks start an
 * LGScriptTask on the thread pool with a script string, to try arguments no layer on the pages
 * uses. Layer positions and sizes come from the RelativeLayout margins of each layer's view.
 */
package com.velrinor.general.gui.fragment;

import static com.velrinor.general.gui.fragment.ReaderPages.drag;
import static com.velrinor.general.gui.fragment.ReaderPages.isShown;
import static com.velrinor.general.gui.fragment.ReaderPages.layer;
import static com.velrinor.general.gui.fragment.ReaderPages.shownPage;
import static com.velrinor.general.gui.fragment.ReaderPages.tap;
import static com.velrinor.general.gui.fragment.ReaderPages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.async.LGScriptTask;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;
import com.velrinor.general.model.entities.lgscript.macro.Macro;
import com.velrinor.general.model.entities.lgscript.macro.Macros;

import com.koushikdutta.ion.Ion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The scripts of pages 3, 5 and 6 (touch action 200, the release script of a drag, the page-appear script). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class ScriptsTest {

	/** Runs the main looper until the scripts the page shown has started have ended. */
	private static void scriptsEnd() {
		// waitUntil polls this list every 50 ms of looper time for up to 20 s, and assertTrue
		// fails the test if a script is still running then. An empty list passes at once.
		List<LGScriptTask> scripts = ReflectionHelpers.getField(shownPage(), "scripts");
		assertTrue(waitUntil(() -> scripts.stream().allMatch(script -> script.getStatus() == AsyncTask.Status.FINISHED)));
	}

	/**
	 * For taps whose effects are asserted right after, so the script has run to its end first.
	 */
	private static void tapToEnd(String id) {
		tap(id);
		scriptsEnd();
	}


	/**
	 * Null when no macro of that name is set, which is how the tests check that a variable is
	 * unset.
	 */
	private static String macro(String name) {
		Macro macro = LGScriptLoader.getInstance().getMacros().findMacro(name);
		return macro != null ? macro.getValue() : null;
	}

	private static RelativeLayout.LayoutParams place(String id) {
		return (RelativeLayout.LayoutParams) layer(id).getView().getLayoutParams();
	}

	/**
	 * Centre from margin and width: a layer with leftMargin 100 and width 120 has centreX 160.
	 */
	private static int centreX(String id) {
		return place(id).leftMargin + place(id).width / 2;
	}

	private static int centreY(String id) {
		return place(id).topMargin + place(id).height / 2;
	}

	@Test
	public void layerStartStopKeyboardBrushAndPageJumps() throws Exception {
		// The create listener may run on whatever thread builds a player, hence the synchronized
		// list.
		List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ReaderPages.open();
		ReaderPages.goToPage(3);
		assertTrue(waitUntil(() -> players.stream().anyMatch(MediaPlayer::isPlaying))); // 305, the looping background sound

		tap("309"); // LSTOP,305
		// noneMatch over every player created, so stopping 305 must leave nothing at all playing.
		assertTrue(waitUntil(() -> players.stream().noneMatch(MediaPlayer::isPlaying)));

		// the device's sound pool reports beep.wav (306) loaded
		SoundPool effects = ReflectionHelpers.getField(layer("306"), "soundPool");
		// Shadow.extract gives Robolectric's shadow of the pool; its private listener and
		// playedSounds list are read by reflection.
		Object device = Shadow.extract(effects);
		SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(device, "listener");
		// Calling the listener by hand is what tells layer 306 that its sample is loaded.
		loaded.onLoadComplete(effects, 0, 0);
		tap("308"); // LSTART,306
		AppRunner.run(200);
		// Exactly one played sound means the LSTART tap played the effect once.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(device, "playedSounds")).size());

		ReaderPages.goToPage(5);
		tap("503"); // LAK,502
		// LAK moves the focus to layer 502's content view, which the keyboard then types into.
		assertTrue(waitUntil(() -> layer("502").getContentView().isFocused()));

		tap("508"); // LCCOLOR,507,FF0000 / LBRUSHSCALE,507,6: the drawing's next stroke
		assertTrue(waitUntil(() -> shownPage().getColor() == Color.RED && shownPage().getStrokeWidth() == 6f));
		tap("509"); // LCCOLOR,507,clear / LBRUSHSCALE,507,24
		// After clear the page reports the colour as -1, with the width back at 24.
		assertTrue(waitUntil(() -> shownPage().getColor() == -1 && shownPage().getStrokeWidth() == 24f));

		tap("505"); // JPPG,-
		// getCurrentItem counts from 0, so 3 is page 4, one before page 5; the JPPG,+ below gives
		// 5, page 6.
		assertTrue(waitUntil(() -> EditionActivity.pager.getCurrentItem() == 3));
		ReaderPages.goToPage(5);
		tap("506"); // JPPG,+
		assertTrue(waitUntil(() -> EditionActivity.pager.getCurrentItem() == 5));
	}

	@Test
	public void colourOverlaysShuffleDragReleaseAndSnap() throws Exception {
		EditionActivity reader = ReaderPages.open();
		ReaderPages.goToPage(4);
		// Clearing Ion's bitmap cache makes page 5 fetch its images again, so the next tap lands
		// while they load.
		Ion.getDefault(RuntimeEnvironment.getApplication()).getBitmapCache().clear(); // page 5's images not loaded yet
		reader.jumpToPage(4); // on to page 5, as 904 does
		// tap(View) instead of tap(id), because tap(id) waits in layerView until the layer shows,
		// and here the tap must come before the page has settled.
		tap(layer("513").getContentView()); // LCOVERLAY,510 at once, while page 5's images are still loading: nothing to colour yet
		ReaderPages.settle();
		ViewGroup frame = layer("510").getDummyParent();
		View image = layer("510").getContentView();
		// Once settled, the original image is the frame's first child; an overlay swaps in a
		// coloured copy and its removal puts the image back.
		assertSame(image, frame.getChildAt(0));

		tapToEnd("513"); // LCOVERLAY,510,FF0000,0,0,120,120: one coloured copy in place of the image
		assertEquals(1, frame.getChildCount());
		assertNotSame(image, frame.getChildAt(0));
		// A second overlay replaces the first copy instead of adding another.
		tapToEnd("513"); // again: still one coloured copy
		assertEquals(1, frame.getChildCount());
		tapToEnd("514"); // LRCOVERLAY,510
		assertEquals(1, frame.getChildCount());
		assertSame(image, frame.getChildAt(0));
		// an overlay inside the layer, away from its top-left corner
		PageFragment page5 = shownPage();
		// Started on the thread pool with the page and the reader, like the layers' own scripts.
		new LGScriptTask(new Handler(), "LCOVERLAY,510,FF0000,30,30,60,60", reader, page5.page, page5, reader)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		scriptsEnd();
		// The extra looper time lets the overlay's change to the frame land before its children
		// are counted.
		AppRunner.run(300);
		assertEquals(1, frame.getChildCount());
		assertNotSame(image, frame.getChildAt(0));
		tapToEnd("514");
		assertSame(image, frame.getChildAt(0));

		List<String> group = Arrays.asList("510", "511", "512");
		tap("515"); // LGCOVERLAY,51,0000FF,...
		// LGCOVERLAY on group 51 gives each of 510, 511 and 512 a colour filter; LGRCOVERLAY below
		// clears all three.
		assertTrue(waitUntil(() -> group.stream().allMatch(id -> ((ImageView) layer(id).getContentView()).getColorFilter() != null)));
		tap("516"); // LGRCOVERLAY,51
		assertTrue(waitUntil(() -> group.stream().allMatch(id -> ((ImageView) layer(id).getContentView()).getColorFilter() == null)));

		// Left margins are recorded in id order, then the shuffled ones are sorted and compared.
		// So the group must keep the same places in any order, and the three layers must start
		// left to right in id order.
		List<Integer> lefts = new ArrayList<>();
		for (String id : group) {
			lefts.add(place(id).leftMargin);
		}
		tap("517"); // LGOSHUFFLE,51: the group's layers swap places
		AppRunner.run(300);
		List<Integer> shuffled = new ArrayList<>();
		for (String id : group) {
			shuffled.add(place(id).leftMargin);
		}
		Collections.sort(shuffled);
		assertEquals(lefts, shuffled);

		// The start margins are kept to check that a release away from 519 sends 518 back.
		int startLeft = place("518").leftMargin;
		int startTop = place("518").topMargin;
		// Moves 518 by the gap between the two centres so its centre lands on 519's; centres at
		// 160 and 400 give dx 240.
		drag("518", centreX("519") - centreX("518"), centreY("519") - centreY("518"));
		scriptsEnd();
		assertTrue(waitUntil(() -> isShown("520"))); // IFLHIT,self,519 / LTIN,520
		// From 519's centre, a move down by 519's full height takes 518 off it, so the release
		// script takes its IFNOTLHIT branch.
		drag("518", 0, place("519").height);
		scriptsEnd();
		assertTrue(waitUntil(() -> place("518").leftMargin == startLeft && place("518").topMargin == startTop)); // IFNOTLHIT: back

		tap("521"); // LOSNAP,518,519,0.4
		// After LOSNAP the two centres may differ by 1 px of rounding on each axis.
		assertTrue(waitUntil(() -> Math.abs(centreX("518") - centreX("519")) <= 1 && Math.abs(centreY("518") - centreY("519")) <= 1));
	}

	@Test
	public void appearScriptMacrosConditionsWaitLoopAndScrollJump() throws Exception {
		// Exceptions thrown on script threads are collected here rather than going to the default
		// handler. The crashes asserts below can then fail on them, and finally restores the
		// previous handler.
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> crashes.add(throwable));
		try {
			Macros macros = LGScriptLoader.getInstance().getMacros();
			// Macros live in the LGScriptLoader singleton for the whole JVM, so they are cleared
			// before the reader opens and runs the appear script.
			macros.clear();
			EditionActivity activity = ReaderPages.open();
			ReaderPages.goToPage(6);
			PageFragment page6 = shownPage();
			assertTrue(isShown("603")); // page-appear script LTIN,603 / SET,VISITED,1
			assertEquals("1", macro("VISITED"));

			// ADD on an unset SCORE leaves it unset; that the IFVAR and IFNOTVAR checks on it
			// throw nothing is shown by the empty crashes list below.
			tapToEnd("605"); // ADD,SCORE,1 and IFVAR / IFNOTVAR on SCORE before it is set
			assertNull(macro("SCORE"));
			tapToEnd("604"); // SET,SCORE,0 / SET,KEY_A / UNSET,KEY_B
			assertTrue("0".equals(macro("SCORE")) && macro("KEY_A") != null && macro("KEY_B") == null);
			tapToEnd("605");
			// 0 + 1 gives "1"; 608 stays hidden because its IFVAR needs SCORE of at least 2.
			assertEquals("1", macro("SCORE"));
			AppRunner.run(300);
			assertFalse(isShown("608"));
			tapToEnd("605");
			// The second ADD gives 2, which meets IFVAR,SCORE,>=,2 and shows 608.
			assertEquals("2", macro("SCORE"));
			assertTrue(waitUntil(() -> isShown("608"))); // IFVAR,SCORE,>=,2 / LTIN,608
			tapToEnd("606"); // IFSET KEY_A, IFNOTSET KEY_B, IFALLSET KEY_A,SCORE, IFNONESET KEY_B,KEY_C
			assertTrue(waitUntil(() -> isShown("609") && isShown("610") && isShown("611") && isShown("612")));
			tapToEnd("607"); // SET,KEY_B / UNSET,KEY_A / UNSET,SCORE / LGTOUT,61
			assertTrue(macro("KEY_B") != null && macro("KEY_A") == null && macro("SCORE") == null);
			assertTrue(waitUntil(() -> !isShown("608") && !isShown("609") && !isShown("610") && !isShown("611") && !isShown("612")));
			tapToEnd("606");
			AppRunner.run(300);
			// With KEY_A unset and KEY_B set none of the four conditions holds, so 609 to 612 stay
			// hidden.
			assertFalse(isShown("609") || isShown("610") || isShown("611") || isShown("612"));
			assertEquals(Collections.emptyList(), crashes);

			// Script lines are split on \n: SET to 1 then ADD 2 gives "3", with whole numbers kept
			// without a decimal point.
			new LGScriptTask(new Handler(), "SET,POINTS,1\nADD,POINTS,2", activity, page6.page, page6, activity)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			scriptsEnd();
			assertEquals("3", macro("POINTS"));
			// With a decimal operand the sum keeps its fraction: 2.5 + 3 gives "5.5".
			new LGScriptTask(new Handler(), "SET,X,2.5\nADD,X,3", activity, page6.page, page6, activity)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			scriptsEnd();
			assertEquals("5.5", macro("X"));

			// a portrait edition runs the page's portrait appear script, LTIN,603 alone
			macros.removeMacro("VISITED");
			// Hiding 603 and removing VISITED first lets the portrait script's effects be told
			// apart from what the landscape script already did.
			layer("603").toggleVisibility(View.GONE);
			Edition portrait = Edition.fromJson(new JSONObject().put("id", "241").put("app_id", "112")
					.put("resolution", "@2x,768x1024").put("orientation", "1"));
			page6.runAppearScript(portrait, page6.pageData);
			scriptsEnd();
			assertTrue(waitUntil(() -> isShown("603")));
			// VISITED stays unset, so the portrait script ran LTIN,603 without the SET.
			assertNull(macro("VISITED"));

			Layer tall = layer("617"); // a 200x450 image in a 200x150 paging canvas
			View canvas = tall.getScrollCanvas();
			// The frame starts at 0,0 with the canvas unscrolled.
			assertEquals(0, tall.getDummyParent().getLeft());
			assertEquals(0, tall.getDummyParent().getTop());
			tap("618"); // LSJPPG,617,2,V
			// Jumping to the second vertical page scrolls by one canvas height, 150 for this
			// 150-high canvas.
			assertTrue(waitUntil(() -> canvas.getScrollY() == canvas.getHeight()));

			// Wall-clock time, since WAIT counts real time: the hide and the show must lie at
			// least 1000 ms apart.
			long tapped = System.currentTimeMillis();
			tap("616"); // LTOUT,615 / WAIT,1 / LTIN,615
			assertTrue(waitUntil(() -> !isShown("615")));
			assertTrue(waitUntil(() -> isShown("615")));
			assertTrue(System.currentTimeMillis() - tapped >= 1000);

			tap("614"); // LOOPSTART / LTOUT,613 / WAIT,0.5 / LTIN,613 / WAIT,0.5 / LOOPEND
			// Two hide-and-show rounds show that the loop repeats rather than running once.
			for (int round = 0; round < 2; round++) {
				assertTrue(waitUntil(() -> !isShown("613")));
				assertTrue(waitUntil(() -> isShown("613")));
			}
			Layer blink = layer("613");
			// Leaving page 6 must end the loop. After 1.2 s, longer than one 1 s round, 613's
			// visibility is sampled and must then stay unchanged for 1.5 s.
			tap("902"); // back to page 5: page 6 is left and its scripts end
			assertTrue(waitUntil(() -> EditionActivity.pager.getCurrentItem() == 4));
			long end = System.currentTimeMillis() + 1200;
			while (System.currentTimeMillis() < end) {
				AppRunner.run(50);
			}
			boolean shown = blink.isVisible();
			end = System.currentTimeMillis() + 1500;
			while (System.currentTimeMillis() < end) {
				AppRunner.run(50);
				assertEquals(shown, blink.isVisible());
			}
			// No script thread may have crashed, including those cut off when page 6 was left.
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
