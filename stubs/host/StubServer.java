package com.android.rundriver.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host-side helper, not app code: runs stubs/server.py on a free local port and points the JVM's sockets at it
 * through the SOCKS setting; keeps what it prints (the SMS lines).
 */
public class StubServer {
	private final Process process;
	private final List<String> lines = new CopyOnWriteArrayList<String>();

	public StubServer() throws IOException {
		this("stubs/seed.json");
	}

	public StubServer(String seed) throws IOException {
		process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--seed", seed)
				.redirectErrorStream(true).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = reader.readLine();
		if (first == null || !first.startsWith("LISTENING ")) {
			throw new IOException("stub server did not start: " + first);
		}
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", first.substring("LISTENING ".length()));
		Thread pump = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (String line; (line = reader.readLine()) != null;) {
						lines.add(line);
					}
				} catch (IOException ignored) {
				}
			}
		});
		pump.setDaemon(true);
		pump.start();
	}

	/** The last code the server sent to the phone by SMS, or null. */
	public String smsCode(String phone) {
		String code = null;
		for (String line : lines) {
			if (line.startsWith("SMS " + phone + " ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Whether the server printed this line. */
	public boolean printed(String line) {
		return lines.contains(line);
	}

	public void stop() {
		process.destroy();
	}
}
