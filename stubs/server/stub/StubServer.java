package stub;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for every server the app talks to (vendor content and dispatch API, push relay, screenshot upload,
 * bank switchboard, remote deposit, dining API, Twitter, Facebook graph, the ATM SOAP service). It listens on
 * 127.0.0.1 ports 80 and 443 (stubs/hosts maps every host to it), asks each area's Routes in turn, and otherwise
 * answers with the file stubs/data/&lt;host&gt;/&lt;path&gt;.
 * Usage: java stub.StubServer DATA_DIR KEYSTORE [HTTP_PORT HTTPS_PORT]
 */
public final class StubServer {
	static Path dataDir;

	private static final Routes[] ROUTES = { new CoreRoutes(), new BaseRoutes(), new PlacesRoutes(), new InfoRoutes(),
			new MediaRoutes(), new GarageRoutes(), new BankRoutes(), new DiningRoutes(), new DepositRoutes() };

	public static void main(String[] args) throws Exception {
		dataDir = Paths.get(args[0]).toAbsolutePath().normalize();
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", StubServer::serve);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server ready on " + httpPort + " and " + httpsPort);
	}

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			Reply reply = null;
			if (r.path.equals("/__stub_ping")) reply = Reply.text("pong");
			for (int i = 0; reply == null && i < ROUTES.length; i++)
				reply = ROUTES[i].handle(r);
			if (reply == null) {
				byte[] file = Req.data(r.host + java.net.URLDecoder.decode(r.path, "UTF-8"));
				reply = file == null ? Reply.status(404, "not found: " + r.host + r.path) : new Reply(200, type(r.path), file);
			}
			send(ex, reply);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, Reply.status(500, String.valueOf(t)));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, Reply reply) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".json")) return "application/json";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
		if (p.endsWith(".xml")) return "text/xml";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		if (p.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}
}
