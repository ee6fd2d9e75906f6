// Stand-in for the publisher's sign-in service (www.publisher.example and builder.example over
// HTTPS), which can't be had here. It listens on 127.0.0.44:443 with the key in
// stubs/servers/sign-in/service-key.p12: the test JVM's hosts file (stubs/servers/sign-in/hosts)
// points the service's host names there, and its trust store (truststore.p12) holds the
// stand-in's certificate. It answers the login POST as LoginTask reads it, for the one account it
// knows, and records each POST.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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

public final class SignInService {

	public static final String EMAIL = "tom@publisher.example";
	public static final String PASSWORD = "cheese";
	public static final String TOKEN = "token-of-tom";

	private final HttpsServer service;
	/** "host path email" of each POST the stand-in answered. */
	private final List<String> posts = new ArrayList<>();

	private SignInService(HttpsServer service) {
		this.service = service;
	}

	/** Starts the service on 127.0.0.44:443. */
	public static SignInService start() throws Exception {
		char[] secret = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream("stubs/servers/sign-in/service-key.p12")) {
			keys.load(in, secret);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, secret);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), null, null);
		SignInService signIn = new SignInService(HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.44"), 443), 0));
		signIn.service.setHttpsConfigurator(new HttpsConfigurator(tls));
		signIn.service.createContext("/", signIn::answer);
		signIn.service.start();
		return signIn;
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

	/** "host path email" of each POST answered so far. */
	public List<String> posts() {
		synchronized (posts) {
			return new ArrayList<>(posts);
		}
	}

	public void stop() {
		service.stop(0);
	}
}
