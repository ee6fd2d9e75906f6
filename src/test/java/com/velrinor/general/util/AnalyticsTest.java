package com.velrinor.general.util;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.entities.layer.LayerJson;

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

	private static View layerView(View view, String layerId) {
		if (view.getTag() instanceof LayerJson && layerId.equals(((LayerJson) view.getTag()).getPageLayer().getId())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = layerView(((ViewGroup) view).getChildAt(i), layerId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tap(Activity activity, String layerId) {
		View layer = layerView(activity.getWindow().getDecorView(), layerId);
		long now = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRunner.run(1500);
	}

	@Test
	public void launchOpenEditionScreenViewAndShareEventsReachBothServices() throws Exception {
		AppRunner.installExpansionFile();
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
		List<Activity> reached = AppRunner.follow(launcher, 3000);
		Activity reader = reached.get(reached.size() - 1);

		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&t=event", "&ec=Edition", "&ea=Open an edition", "&el=Tom & Jerry Free", "&ev=241");
		assertLogged("FlurryAgent", "logEvent Open an edition ", "category=Edition", "label=Tom & Jerry Free", "value=241");

		tap(reader, "104");
		String screen = "/112/Tom & Jerry Free/241/Tom & Jerry Free/002/Images and sharing";
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&t=screenview", "&cd=" + screen);
		assertLogged("FlurryAgent", "logEvent " + screen);

		tap(reader, "208");
		String label = "241/Tom & Jerry Free/002/Images and sharing";
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&ec=Share", "&ea=Share via e-mail", "&el=" + label, "&ev=2402");
		assertLogged("FlurryAgent", "logEvent Share via e-mail ", "category=Share", "label=" + label, "value=2402");

		AppRunner.start(StartupActivity.class, launcher);
		assertLogged("GoogleAnalytics", "Tracker UA-00000000-8 send", "&ec=Application", "&ea=Launch application", "&el=Tom and Jerry", "&ev=1");
		assertLogged("FlurryAgent", "logEvent Launch application ", "category=Application", "label=Tom and Jerry", "value=1");
	}
}
