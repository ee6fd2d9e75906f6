/*
 * Checks on a phone-sized portrait screen that the splash screen, given the phone-kiosk extras,
 * ends on KioskActivity. The kiosk's list shows the free edition with an Open action and the paid
 * one with its price. setUp and tearDown both reset the kiosk singletons through ReaderPages, and
 * setUp also installs the expansion file before anything starts. The single test then walks the
 * kiosk in order. A tap on the free row opens edition 241 of app 112 in the reader. A tap on the
 * paid row swaps the app panel for the edition panel, back swaps them again, and the tabs and the
 * menu toggle are checked last.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.hp1112.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;


/**
 * The phone kiosk, reached from the splash screen as StartupActivity starts it for the phone-kiosk
 * app type (this build's app 112: 241 free, 242 paid), on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port-xhdpi")
public class PhoneKioskTest {

	@Before
	public void setUp() throws Exception {
		// The kiosk loader, purchase manager and store are statics that outlive a test, so they
		// are reset before as well as after, keeping this test free of whatever an earlier kiosk
		// test loaded.
		ReaderPages.resetKioskState();
		// Installed before the splash intent is followed, as ReaderPages.open does for the reader.
		AppRunner.installExpansionFile();
	}

	@After
	public void tearDown() throws Exception {
		// Leaves no loaded apps or store behind for the next test in the same JVM.
		ReaderPages.resetKioskState();
	}

	@Test
	public void splashScreenReachesThePhoneKioskWhichOpensFreeEditionsShowsPaidOnesAndGoesBack() throws Exception {
		// Portrait false plus the kiosk and phone-kiosk flags steer the start-up chain to
		// KioskActivity rather than into the reader.
		Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
				.putExtra("extra_is_portrait", false).putExtra("extra_customer_app", CustomerAppConstants.CUSTOMER_APP)
				.putExtra("extra_has_kiosk", true).putExtra("extra_phone_kiosk", true);

		// follow returns the activities reached from the intent in order, so the last entry is the
		// screen the chain ended on.
		List<Activity> reached = AppRunner.follow(splash, 2000);
		Activity kiosk = reached.get(reached.size() - 1);
		assertEquals(KioskActivity.class, kiosk.getClass());
		ListView editions = kiosk.findViewById(R.id.list_editions);
		ImageView cover = kiosk.findViewById(R.id.listApps);
		// Rows and cover load in the background; waitUntil runs the looper for up to 20 s until
		// both are there, so the asserts below don't race the loading.
		ReaderPages.waitUntil(() -> editions.getChildCount() > 0 && cover.getDrawable() != null);

		assertEquals("Tom & Jerry Free", ((TextView) kiosk.findViewById(R.id.title)).getText().toString());
		assertNotNull(cover.getDrawable());
		// shownTexts gives the list's texts row by row: the free edition with its Open button,
		// then the paid edition with its price where the button would be.
		assertEquals("[Tom & Jerry Free, Open, Tom & Jerry Extra, € 1,79]", AppRunner.shownTexts(editions).toString());

		// Arguments are the row view, its position and its id; position 0 is the free edition.
		editions.performItemClick(editions.getChildAt(0), 0, 0);
		// openedEdition asserts that the kiosk's next started activity is EditionActivity and
		// reads the edition from its "velrinor_app" extra.
		VelriNorApp opened = ReaderPages.openedEdition(kiosk);
		assertEquals(112, opened.getAppID());
		assertEquals(241, opened.getEditionID());

		// The paid row opens no reader: after the looper runs, the edition details panel replaces
		// the app info panel.
		editions.performItemClick(editions.getChildAt(1), 1, 1);
		AppRunner.run(500);
		assertEquals(View.VISIBLE, kiosk.findViewById(R.id.edition_info).getVisibility());
		assertEquals(View.GONE, kiosk.findViewById(R.id.app_info).getVisibility());
		assertEquals("Tom & Jerry Extra", ((TextView) kiosk.findViewById(R.id.edition_title)).getText().toString());
		assertEquals("€ 1,79", ((TextView) kiosk.findViewById(R.id.edition_price)).getText().toString());

		// back_icon leaves the edition details and brings the app info back.
		kiosk.findViewById(R.id.back_icon).performClick();
		AppRunner.run(500);
		assertEquals(View.VISIBLE, kiosk.findViewById(R.id.app_info).getVisibility());
		assertEquals(View.GONE, kiosk.findViewById(R.id.edition_info).getVisibility());

		View viewNow = kiosk.findViewById(R.id.view_now);
		View alsoAvailable = kiosk.findViewById(R.id.also_available);
		// The two tabs exclude each other: selecting also_available leaves view_now unselected.
		alsoAvailable.performClick();
		assertTrue(alsoAvailable.isSelected());
		assertFalse(viewNow.isSelected());

		View menuIcon = kiosk.findViewById(R.id.menu_icon);
		assertEquals(View.VISIBLE, menuIcon.getVisibility());
		// The menu icon toggles the menu: the first click shows it and the second hides it again.
		menuIcon.performClick();
		AppRunner.run(500);
		assertEquals(View.VISIBLE, kiosk.findViewById(R.id.menu).getVisibility());
		menuIcon.performClick();
		AppRunner.run(500);
		assertEquals(View.GONE, kiosk.findViewById(R.id.menu).getVisibility());
	}
}
