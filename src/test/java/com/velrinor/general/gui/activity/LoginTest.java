/*
 * Tests LoginActivity's sign-in form against the SignInService started before each test and
 * stopped after it. signIn fills both fields, clicks the button and runs the app until the
 * progress view hides. The test then checks field errors, the toast, the requests SignInService
 * recorded, the next activity, and what LoginLoader kept in its preferences.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrinor.general.AppRunner;
import com.velrinor.general.model.LoginLoader;
import com.velrinor.hp1112.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SignInService;

/**
 * LoginActivity as StartupActivity opens it for the creator app types, against the sign-in
 * service's stand-in (stubs/servers/standin/SignInService).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt as first provider breaks the JDK's TLS, which the stand-in uses
public class LoginTest {

	/**
	 * The account SignInService accepts; any other password is rejected.
	 */
	private static final String EMAIL = SignInService.EMAIL;
	private static final String PASSWORD = SignInService.PASSWORD;

	private SignInService service;

	@Before
	public void startSignInService() throws Exception {
		// Each test starts its own service, so posts() holds only the requests made during that
		// test.
		service = SignInService.start();
	}

	@After
	public void stopSignInService() {
		service.stop();
	}

	/** LoginActivity with the extras StartupActivity.login gives it. */
	private static LoginActivity openLogin(boolean appowr, boolean custTest) {
		// The two flags choose the creator app type, and the second test shows what setting
		// is_login_appowr changes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("is_login_appowr", appowr);
		intent.putExtra("is_login_cust_test", custTest);
		return AppRunner.start(LoginActivity.class, intent);
	}

	private static void signIn(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		// The progress shows while LoginTask runs and hides once its answer is handled.
		for (int t = 0; t < 30000 && login.findViewById(R.id.login_status).getVisibility() == View.VISIBLE; t += 250) {
			AppRunner.run(250);
		}
	}

	@Test
	public void emptyEmailAndPasswordAreEachRequired() {
		LoginActivity login = openLogin(false, false);

		signIn(login, "", "");

		// Both fields get the same required-field error when they are left empty.
		String required = login.getString(R.string.login_nocreds);
		assertEquals(required, ((EditText) login.findViewById(R.id.email)).getError().toString());
		assertEquals(required, ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		// Empty fields never reach the network, so no login request is recorded.
		assertEquals(List.of(), service.posts());
	}

	@Test
	public void wrongPasswordShowsTheMessageAndTheRightOneSignsInAndOnlyTheEmailIsKeptForNextTime() {
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = openLogin(false, false);

		signIn(login, EMAIL, "mouse");

		// A wrong password shows the invalid-password toast and starts no activity.
		assertEquals(login.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The second attempt sets is_login_appowr to true.
		login = openLogin(true, false);
		signIn(login, EMAIL, PASSWORD);

		// A successful sign-in with is_login_appowr set sends two login posts, to the publisher
		// host and then to the builder host, each with the email.
		assertEquals(List.of("www.publisher.example /app/users/login " + EMAIL, "builder.example /creator/users/login " + EMAIL), service.posts());
		assertEquals(KioskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The token returned by the service is what LoginLoader saved.
		assertEquals(SignInService.TOKEN, LoginLoader.getInstance().getSavedToken(app));
		LoginActivity next = openLogin(true, false);
		// A new LoginActivity fills in the saved email.
		assertEquals(EMAIL, ((EditText) next.findViewById(R.id.email)).getText().toString());
		// the password is not kept on the device
		assertEquals("", ((EditText) next.findViewById(R.id.password)).getText().toString());
		// The password key is absent from the login preferences file, not just empty.
		assertFalse(app.getSharedPreferences(LoginLoader.PREFS_NAME, 0).contains(LoginLoader.PREF_KEY_PASSWORD));
	}
}
