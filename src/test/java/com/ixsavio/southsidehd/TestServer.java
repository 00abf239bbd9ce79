package com.ixsavio.southsidehd;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server) once, in its own JVM, and ends it when the tests' JVM exits.
 * A server already answering on port 80 is used as it is.
 */
public final class TestServer {
	private static boolean started;

	private TestServer() {
	}

	public static synchronized void start() {
		// Also marks the server as started when one already listens, so later calls skip the
		// socket probe.
		if (started || answers()) {
			started = true;
			return;
		}
		try {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			String classes = System.getProperty("stub.classes", "target/test-classes");
			// The server keystore sits beside the truststore the tests are given. The property
			// must be set, or replace throws on null.
			String keystore = System.getProperty("javax.net.ssl.trustStore").replace("truststore.jks", "server.jks");
			final Process p = new ProcessBuilder(java, "-cp", classes, "stub.StubServer", "stubs/data", keystore)
					.redirectErrorStream(true).redirectOutput(new File(new File(classes).getParentFile(), "stub-server.log"))
					.start();
			// Stops the server when the test JVM exits, whichever test started it.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Waits up to 200 × 50 ms = 10 s for port 80 to accept. A server process that ends
			// early fails at once, reporting its exit code.
			for (int i = 0; i < 200 && !answers(); i++) {
				if (!p.isAlive()) throw new IllegalStateException("stand-in server ended: exit " + p.exitValue());
				Thread.sleep(50);
			}
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	private static boolean answers() {
		try (Socket s = new Socket()) {
			// The 200 ms connect timeout keeps the probe short when nothing listens.
			s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
