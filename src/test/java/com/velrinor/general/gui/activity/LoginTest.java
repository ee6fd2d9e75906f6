package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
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

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * LoginActivity as StartupActivity opens it for the creator app types. The sign-in service is a
 * stand-in on this machine: the test JVM's hosts file (src/test/resources/login/hosts) points the
 * service's host names at 127.0.0.44, and its trust store holds the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt as first provider breaks the JDK's TLS, which the stand-in uses
public class LoginTest {

	private static final String EMAIL = "tom@publisher.example";
	private static final String PASSWORD = "cheese";
	private static final String TOKEN = "token-of-tom";

	private HttpsServer service;
	/** "host path email" of each POST the stand-in answered. */
	private final List<String> posts = new ArrayList<>();

	/** Answers the sign-in POST as LoginTask reads it, for the one account it knows. */
	@Before
	public void startSignInService() throws Exception {
		char[] secret = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream("src/test/resources/login/service-key.p12")) {
			keys.load(in, secret);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, secret);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), null, null);
		service = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.44"), 443), 0);
		service.setHttpsConfigurator(new HttpsConfigurator(tls));
		service.createContext("/", this::answer);
		service.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		synchronized (posts) {
			posts.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getPath() + " " + form.get("email"));
		}
		boolean known = "POST".equals(exchange.getRequestMethod()) && EMAIL.equals(form.get("email")) && PASSWORD.equals(form.get("password"));
		if (known) {
			exchange.getResponseHeaders().add("Set-Cookie", "CakeCookie[VelriNor][user_token]=" + TOKEN + "; path=/");
		}
		byte[] body = ("{\"success\":" + known + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@After
	public void stopSignInService() {
		service.stop(0);
	}

	/** LoginActivity with the extras StartupActivity.login gives it. */
	private static LoginActivity openLogin(boolean appowr, boolean custTest) {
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

		String required = login.getString(R.string.login_nocreds);
		assertEquals(required, ((EditText) login.findViewById(R.id.email)).getError().toString());
		assertEquals(required, ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(List.of(), posts);
	}

	@Test
	public void wrongPasswordShowsTheMessageAndTheRightOneSignsInAndIsFilledInNextTime() {
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = openLogin(false, false);

		signIn(login, EMAIL, "mouse");

		assertEquals(login.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		login = openLogin(true, false);
		signIn(login, EMAIL, PASSWORD);

		assertEquals(List.of("www.publisher.example /app/users/login " + EMAIL, "builder.example /creator/users/login " + EMAIL), posts);
		assertEquals(KioskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TOKEN, LoginLoader.getInstance().getSavedToken(app));
		LoginActivity next = openLogin(true, false);
		assertEquals(EMAIL, ((EditText) next.findViewById(R.id.email)).getText().toString());
		assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.password)).getText().toString());
	}
}
