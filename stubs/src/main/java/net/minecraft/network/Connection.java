// Stand-in for Minecraft's network connection: named text packets, one JSON line each, over a loopback socket.
package net.minecraft.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Connection {
	/** Queued when the other side has closed the connection. */
	public static final String closedChannel = "closed";

	private final Socket socket;
	private final PrintWriter out;
	private final BlockingQueue<String[]> incoming = new LinkedBlockingQueue<>();

	public Connection(Socket socket) throws IOException {
		this.socket = socket;
		this.out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					JsonObject packet = JsonParser.parseString(line).getAsJsonObject();
					this.incoming.add(new String[]{packet.get("c").getAsString(), packet.get("d").getAsString()});
				}
			} catch (IOException ignored) {
				// The socket was closed.
			}
			this.incoming.add(new String[]{closedChannel, ""});
		}, "Connection reader");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void send(String channel, String data) {
		JsonObject packet = new JsonObject();
		packet.addProperty("c", channel);
		packet.addProperty("d", data);
		this.out.println(packet);
	}

	/**
	 * @return The next packet as {channel, data}, or null when none came in time
	 */
	public String[] poll(long timeoutMillis) {
		try {
			return this.incoming.poll(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void close() {
		try {
			this.socket.close();
		} catch (IOException ignored) {
			// Already closed.
		}
	}
}
