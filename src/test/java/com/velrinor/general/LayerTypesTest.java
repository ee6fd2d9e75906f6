/*
 * Opens the app's own edition in a reader and moves between pages with goToPage, which takes
 * 1-based page numbers. Each layer's view is looked up by its id, and the test checks what that
 * view shows. A Robolectric create listener, set before each test, collects every MediaPlayer into
 * players. The same listener makes a player fail on any call its state does not allow. Taps on
 * words go through tapWords, which finds screen points from the text's layout. Native graphics
 * mode lets a drawing be read back as pixels.
 */
package com.velrinor.general;

import static com.velrinor.general.gui.fragment.ReaderPages.layerView;
import static com.velrinor.general.gui.fragment.ReaderPages.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.TypefaceManager;
import com.velrinor.hp1112.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Each layer type of the app's own edition shows its content on its page (CONTENT-MAP.md). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerTypesTest {

	/**
	 * Filled in creation order by the listener. The second test expects exactly one player by the
	 * time page 3 is shown.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void mediaPlaysAsOnADevice() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			// a device refuses a call the player's state does not allow, such as a start while it prepares
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
	}

	/** Taps the middle of the first occurrence of the words in the text view. */
	private static void tapWords(TextView text, String words) {
		Layout layout = text.getLayout();
		// Takes the offset halfway through the words. For example, "Read" found at offset 50 gives
		// 50 + 4/2 = 52.
		int middle = text.getText().toString().indexOf(words) + words.length() / 2;
		int line = layout.getLineForOffset(middle);
		// Layout positions are relative to the text area, so the view's total left and top padding
		// are added to get view coordinates.
		float x = layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft();
		// Uses the vertical middle of the line holding that offset.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
		// Touches down and up at the same point, which makes a tap.
		touch(text, x, y, x, y);
	}

	private static Typeface font(String name) {
		Typeface typeface = TypefaceManager.getInstance().getTypeface(name);
		// Fails with the font's name as the message if the manager has none. The assertSame checks
		// below need this exact instance on the view.
		assertNotNull(name, typeface);
		return typeface;
	}

	@Test
	public void imagesTextFontsColourHotspotsAnimationGalleryAndLinksShowOnPagesOneAndTwo() throws Exception {
		EditionActivity edition = ReaderPages.open();

		assertTrue(((ImageView) layerView("101")).getDrawable() instanceof BitmapDrawable);
		TextView title = layerView("102");
		assertEquals("Tom & Jerry\nChase through the kitchen", title.getText().toString());
		assertSame(font("DejaVuSans-Bold"), title.getTypeface());
		// Masks out the vertical bits so only the horizontal centring is compared.
		assertEquals(Gravity.CENTER_HORIZONTAL, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		View hotspot = layerView("103");
		assertTrue(hotspot.getWidth() > 0 && hotspot.getHeight() > 0);

		// Page 3 is visited before page 2. This makes page 3 the page the back key returns to
		// later.
		ReaderPages.goToPage(3);
		ReaderPages.goToPage(2);
		assertEquals(0xFF1E3A5F, ((ColorDrawable) layerView("201").getBackground()).getColor());
		assertTrue(((ImageView) layerView("202")).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) layerView("203")).getDrawable() instanceof BitmapDrawable);
		// The animation layer must hold 3 frames, the first shown for 500 ms, and already be
		// running.
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) layerView("204")).getDrawable();
		assertEquals(3, animation.getNumberOfFrames());
		assertEquals(500, animation.getDuration(0));
		assertTrue(animation.isRunning());

		// Layer 206 is a group, and its first child is the story's text view.
		TextView story = (TextView) ((ViewGroup) layerView("206")).getChildAt(0);
		assertTrue(story.getText().toString().startsWith("Jerry keeps a gallery of cheese pictures."));
		assertSame(font("DejaVuSans"), story.getTypeface());
		tapWords(story, "Read"); // a few letters before the link: ordinary text
		// The tap on "Read" falls outside the link, so no web window view exists yet.
		assertNull(edition.findViewById(R.id.main_web_view));
		tapWords(story, "story online");
		WebView window = edition.findViewById(R.id.main_web_view);
		assertEquals("http://www.velrinor.example/about.html", shadowOf(window).getLastLoadedUrl());

		touch(layerView("207"), 10, 10, 10, 10);
		ViewPager gallery = layerView("205");
		View background = layerView("201");
		assertEquals(background.getWidth(), gallery.getWidth());
		// The gallery's height is 400/768 of the background's height, within 1 px. For example, a
		// 768 px background gives 400 px.
		assertEquals(background.getHeight() * 400 / 768.0, gallery.getHeight(), 1.0);
		assertEquals(3, gallery.getAdapter().getCount());
		// All three pictures are laid out as children at the same time, and each must have both
		// its image and its background drawable.
		assertEquals(3, gallery.getChildCount());
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View picture = gallery.getChildAt(i);
			assertTrue(((ImageView) picture.findViewById(R.id.gallery_image_view)).getDrawable() instanceof BitmapDrawable);
			assertTrue(((ImageView) picture.findViewById(R.id.gallery_image_background)).getDrawable() instanceof BitmapDrawable);
		}
		// the back key goes back to page 3 while the gallery is still open
		ReaderPages.pressBack(edition);
		// Current page index 2, counted from zero, is page 3.
		assertEquals(2, edition.getCurrentPageIndex());

		ReaderPages.goToPage(2);
		// shown again, the animation has its frames once
		assertEquals(3, ((AnimationDrawable) ((ImageView) layerView("204")).getDrawable()).getNumberOfFrames());
		// The "page 4" link moves the reader to index 3.
		tapWords(story, "page 4");
		assertEquals(3, edition.getCurrentPageIndex());
	}

	@Test
	public void movieEmbedsSoundsWebViewFormTextBoxAndDrawingShowOnPagesThreeAndFive() throws Exception {
		EditionActivity edition = ReaderPages.open();
		// the background sound takes longer to prepare than the page waits before its transitions
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, PageFragment.TRANSITION_IN_DELAY + 500));

		ReaderPages.goToPage(3);
		// The clip is read from the expansion zip through a content provider URI, not from a file
		// path.
		assertEquals("content://com.velrinor.hp1112.util.play_apk_expansion.ZipFileContentProvider/localContent/content.velrinor.local/video/clip.mp4",
				shadowOf((VideoView) layerView("302")).getVideoURIString());
		assertEquals("http://www.youtube.com/embed/M7lc1UVf-VE?rel=0&title=0", shadowOf((WebView) layerView("303")).getLastLoadedUrl());
		// The Vimeo layer loads generated HTML with the player's site as base URL. Its iframe must
		// point at the video.
		ShadowWebView.LoadDataWithBaseURL vimeo = shadowOf((WebView) layerView("304")).getLastLoadDataWithBaseURL();
		assertEquals("https://player.vimeo.com", vimeo.baseUrl);
		assertTrue(vimeo.data, vimeo.data.contains("src='https://player.vimeo.com/video/76979871'"));
		// the web view reads its data URL-encoded, where a '#' would end the page
		String html = shadowOf((WebView) layerView("307")).getLastLoadData().data;
		assertFalse(html.contains("#"));
		assertTrue(Uri.decode(html).contains("<body style=\"background:#FFF8DC;font-family:sans-serif\"><h2>Web layer</h2>"));
		assertEquals(1, players.size());
		// The ASSERT behaviour would fail on a start during the longer preparation. Reaching
		// STARTED shows the page waited for the player to be prepared.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(players.get(0).isLooping());

		ReaderPages.goToPage(5);
		EditText box = layerView("502");
		assertSame(font("DejaVuSans"), box.getTypeface());
		assertEquals(Color.WHITE, ((ColorDrawable) box.getBackground()).getColor());
		box.setText("piano");
		assertEquals("piano", box.getText().toString());

		touch(layerView("508"), 10, 10, 10, 10);
		View drawing = layerView("507");
		// Draws a stroke along y = 100 through four points, from x 40 to x 220. The point (130,
		// 100) lies between the second and third points.
		touch(drawing, 40, 100, 100, 100, 160, 100, 220, 100);
		Bitmap shown = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
		drawing.draw(new Canvas(shown));
		// ORing in full alpha compares only the red, green and blue of the pixel with Color.RED.
		assertEquals(Color.RED, shown.getPixel(130, 100) | 0xFF000000);
	}
}
