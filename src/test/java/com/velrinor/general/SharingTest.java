/*
 * Tests sharing from the reader: page 2's hotspots for mail, Facebook and Twitter, and the menu's
 * mail row in the kiosk edition. Each test registers fake receiving apps with Robolectric's
 * package manager and triggers a share. It then reads the started intents in order from the shadow
 * application and decodes the attached picture from the file named in EXTRA_STREAM. Colours are
 * checked within a tolerance because the picture is a JPEG.
 */
package com.velrinor.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.hp1112.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Page 2's share hotspots (208 mail of layer 202, 209 Facebook of group 20, 210 Twitter text only)
 * and the menu's share row on the second app's edition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

	/**
	 * Colours are plain RGB with no alpha byte, so they can be compared with Color.red, green and
	 * blue of a decoded pixel.
	 */
	private static final int CHEESE_YELLOW = 0xFFEB3B;
	private static final int MOUSE_BROWN = 0xA1887F;

	/**
	 * Started activities pile up on this shadow, and each getNextStartedActivity takes the oldest
	 * one not yet read.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void deviceWithStorage() {
		// the shared picture is written to external storage's Pictures folder, which a device has,
		// mounted and with room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory a size and free space on StatFs, so the app sees
		// room there to write the picture.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
	}

	/** Installs an app whose activity takes shared pictures. */
	private static void installSharingApp(String packageName) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName share = new ComponentName(packageName, packageName + ".Share");
		shadowOf(pm).addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(pm).addIntentFilterForActivity(share, filter);
	}

	private static Bitmap sharedPicture(Intent intent) {
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// Treats the stream Uri's path as a local file path, which works for the file Uri written
		// under Pictures.
		return BitmapFactory.decodeFile(stream.getPath());
	}

	/** The colour at a point, in fractions of the picture's size (JPEG allows some drift). */
	private static void assertColour(int expected, Bitmap picture, float x, float y) {
		// The point is given as fractions of the size, and the cast truncates it; for example 0.5
		// and 0.3 on a 1000 by 800 picture give pixel (500, 240).
		int actual = picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
		String message = String.format("expected %06X, was %06X", expected, actual & 0xFFFFFF);
		// Each channel may differ by at most 11 from the expected value.
		assertTrue(message, Math.abs(Color.red(actual) - Color.red(expected)) < 12);
		assertTrue(message, Math.abs(Color.green(actual) - Color.green(expected)) < 12);
		assertTrue(message, Math.abs(Color.blue(actual) - Color.blue(expected)) < 12);
	}

	@Test
	public void shareHotspotsSendTheLayerOrGroupPictureWithTheCommentToTheProvidersAppsOrItsStore() throws Exception {
		installSharingApp("com.facebook.katana");
		// The second package also takes images, so the empty EXTRA_INITIAL_INTENTS below shows
		// that only the Facebook package was offered.
		installSharingApp("com.example.notes");
		EditionActivity reader = ReaderPages.open();
		ReaderPages.tap("104");
		// Goes to page 2, where the hotspots are, and waits for it to settle before tapping.
		ReaderPages.settle();

		// 208: a mail to the recipient with layer 202's picture
		ReaderPages.tap("208");
		// Gives the app 2000 to render the layer and write the picture before the intent is read.
		AppRunner.run(2000);
		Intent mail = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"friend@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Tom & Jerry Free", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Get the app in the "));
		assertColour(CHEESE_YELLOW, sharedPicture(mail), 0.5f, 0.5f);

		// 209: group 20 (202 above 203) offered to the Facebook app only
		ReaderPages.tap("209");
		AppRunner.run(2000);
		Intent chooser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertTrue(facebook.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Download it here: "));
		Bitmap group = sharedPicture(facebook);
		// The upper part of the group picture shows layer 202's yellow and the lower part 203's
		// brown, which matches the order given in the comment above.
		assertColour(CHEESE_YELLOW, group, 0.5f, 0.3f);
		assertColour(MOUSE_BROWN, group, 0.5f, 0.9f);

		// 210: no Twitter app installed, so its store page
		ReaderPages.tap("210");
		AppRunner.run(2000);
		// With no Twitter app installed, the started activity carries the store Uri for the
		// Twitter package.
		assertEquals(Uri.parse("market://details?id=com.twitter.android"), app.getNextStartedActivity().getData());
	}

	@Test
	public void menuShareRowSendsThePageWithItsTitleToTheMailApps() throws Exception {
		installSharingApp("com.google.android.gm");
		// the second app's free edition, opened from its kiosk
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");

		// Taps layer 1104 and then opens the action menu's mail entry.
		ReaderPages.tap("1104");
		reader.findViewById(R.id.btnAction).performClick();
		reader.findViewById(R.id.btnEmail).performClick();
		AppRunner.run(3000);

		Intent chooser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", mail.getPackage());
		// The text joins the edition name, the page number and the page title.
		assertEquals("Zeg 1 (free) p.1: Zeg cover", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		Bitmap page = sharedPicture(mail);
		// The shared page picture is as wide as the view pager.
		assertEquals(reader.findViewById(R.id.viewpager).getWidth(), page.getWidth());
	}
}
