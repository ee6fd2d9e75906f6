/*
 * Checks that StartupActivity, once Robolectric has created, started and resumed it, starts
 * SplashScreenActivity at once. The intent for it must carry this build's customer app as the
 * EXTRA_CUSTOMER_APP serializable extra. The started intent is read from the activity's shadow, so
 * no splash screen actually runs.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrinor.general.model.entities.CustomerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Test
	public void startsSplashScreenWithThisBuildsCustomerApp() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CustomerApp.HP001112TomJerryFree, next.getSerializableExtra(SplashScreenActivity.EXTRA_CUSTOMER_APP));
	}
}
