// Stand-in for Minecraft's dedicated server: its own process and game folder, joined over a loopback socket.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class DedicatedServer extends MinecraftServer {
	public DedicatedServer(Path gameDirectory) {
		super(gameDirectory.resolve("world"));
	}

	@Override
	public boolean isDedicatedServer() {
		return true;
	}

	/**
	 * Starts the world, prints "ready &lt;port&gt;", then serves players and runs console lines from
	 * standard input as commands until the input ends.
	 */
	public void run() throws IOException {
		this.start();
		// The system picks a free loopback port, which is then announced on standard output;
		// Minecraft binds the port set in its server properties and prints no such line.
		ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.out.println("ready " + serverSocket.getLocalPort());

		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = serverSocket.accept();
					Thread player = new Thread(() -> this.serve(socket), "Player connection");
					player.setDaemon(true);
					player.start();
				} catch (IOException ex) {
					return;
				}
			}
		}, "Server acceptor");
		acceptor.setDaemon(true);
		acceptor.start();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = console.readLine()) != null) {
			this.runCommand(null, line);
			System.out.flush();
		}
		serverSocket.close();
	}

	private void serve(Socket socket) {
		try {
			Connection connection = new Connection(socket);
			ServerPlayer player = null;
			while (true) {
				String[] packet = connection.poll(Long.MAX_VALUE);
				String channel = packet[0];
				if (channel.equals(Connection.closedChannel)) {
					break;
				} else if (channel.equals("login")) {
					String[] login = packet[1].split("\n");
					player = this.addPlayer(login[0], Boolean.parseBoolean(login[1]), connection::send, message -> connection.send("chat", message.getString()));
				} else if (channel.equals("ping")) {
					connection.send("pong", "");
				} else if (channel.equals("command")) {
					this.runCommand(player, packet[1]);
				} else {
					this.receive(player, channel, packet[1]);
				}
			}
			if (player != null) {
				this.removePlayer(player);
			}
		} catch (IOException ignored) {
			// The player left.
		}
	}
}
