// Stand-in for the web server of the content feed that the feed page names,
// http://localhost:8765/feed.xml, which can't be had here. It serves stubs/servers/feed/feed.xml
// there, and any other file its caller adds, and records each path asked for.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedServer {

	private final HttpServer server;
	private final List<String> requested = new CopyOnWriteArrayList<>();

	private FeedServer(HttpServer server) {
		this.server = server;
	}

	/** Starts serving the feed on localhost:8765; waits for the port while another run still holds it. */
	public static FeedServer start() throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				FeedServer feeds = new FeedServer(HttpServer.create(new InetSocketAddress("localhost", 8765), 0));
				feeds.serve("/feed.xml", Files.readAllBytes(Paths.get("stubs/servers/feed/feed.xml")));
				feeds.server.start();
				return feeds;
			} catch (BindException e) {
				if (attempt == 120) {
					throw new IOException("port 8765 stays in use", e);
				}
				Thread.sleep(1000);
			}
		}
	}

	/** Serves the body at the path too. */
	public void serve(String path, byte[] body) {
		server.createContext(path, exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	/** The paths asked for so far. */
	public List<String> requested() {
		return requested;
	}

	public void stop() {
		server.stop(0);
	}
}
