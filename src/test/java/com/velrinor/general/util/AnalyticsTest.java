/*
 * Opens an edition, taps through to another page, taps a share layer and then restarts
 * StartupActivity. After each step it searches the logs under the GoogleAnalytics and FlurryAgent
 * tags for a matching event. Matching goes by prefix and substrings, so the order of the
 * parameters and any extra ones do not matter.
 */
package com.velrinor.general.util;

import android.content.Intent;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch, open-edition, screen-view and share events, as the app sends them while it is used,
 * reach the Google Analytics and Flurry stand-ins, which log what they are given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class AnalyticsTest {

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Asserts that one message starts with the start and holds each of the parts. */
	private static void assertLogged(String tag, String start, String... parts) {
		// Returns at the first message that starts with the prefix and contains every part; with
		// no parts the prefix alone suffices. The error lists every message under the tag.
		for (String message : logged(tag)) {
			boolean all = message.startsWith(start);
			for (String part : parts) {
				all &= message.contains(part);
			}
			if (all) {
				return;
			}
		}
		throw new AssertionError(tag + ": no \"" + start + "\" with " + List.of(parts) + " in " + logged(tag));
	}

	@Test
	public void launchOpenEditionScreenViewAndShareEventsReachBothServices() throws Exception {
		ReaderPages.open();

		// The "&" parameters are Google Analytics hit fields: &t the hit type, &ec category, &ea
		// action, &el label and &ev value.
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&t=event", "&ec=Edition", "&ea=Open an edition", "&el=Tom & Jerry Free", "&ev=241");
		assertLogged("FlurryAgent", "logEvent Open an edition ", "category=Edition", "label=Tom & Jerry Free", "value=241");

		ReaderPages.tap("104");
		AppRunner.run(500);
		// Tapping 104 moves to page 2, "Images and sharing"; the same path is the screen view's
		// &cd and Flurry's event name.
		String screen = "/112/Tom & Jerry Free/241/Tom & Jerry Free/002/Images and sharing";
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&t=screenview", "&cd=" + screen);
		assertLogged("FlurryAgent", "logEvent " + screen);

		ReaderPages.tap("208");
		AppRunner.run(500);
		// The share label is the screen path without its first two segments: "/112/Tom & Jerry
		// Free/" is dropped.
		String label = "241/Tom & Jerry Free/002/Images and sharing";
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&ec=Share", "&ea=Share via e-mail", "&el=" + label, "&ev=2402");
		assertLogged("FlurryAgent", "logEvent Share via e-mail ", "category=Share", "label=" + label, "value=2402");

		// The launch event is sent from StartupActivity, so starting it last adds a fourth event;
		// its label "Tom and Jerry" differs from the edition label.
		AppRunner.start(StartupActivity.class, new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&ec=Application", "&ea=Launch application", "&el=Tom and Jerry", "&ev=1");
		assertLogged("FlurryAgent", "logEvent Launch application ", "category=Application", "label=Tom and Jerry", "value=1");
	}
}
