// Stand-in for Minecraft's client connection to a server: in-process for a singleplayer world, a loopback socket for a dedicated server.
package net.minecraft.client.multiplayer;

import modloader.LoaderEvents;
import modloader.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
	private final RegistryAccess registryAccess;
	private final BiConsumer<String, String> toServer;
	private final Connection connection;

	public ClientPacketListener(RegistryAccess registryAccess, BiConsumer<String, String> toServer) {
		this.registryAccess = registryAccess;
		this.toServer = toServer;
		this.connection = null;
	}

	private ClientPacketListener(Connection connection) {
		this.registryAccess = RegistryAccess.Frozen.vanillaWorldgen();
		this.toServer = connection::send;
		this.connection = connection;
	}

	/**
	 * Joins the dedicated server listening on this machine's loopback port, as an operator or not.
	 */
	public static ClientPacketListener connect(int port, String name, boolean operator) throws IOException {
		Connection connection = new Connection(new Socket(InetAddress.getLoopbackAddress(), port));
		ClientPacketListener listener = new ClientPacketListener(connection);
		connection.send("login", name + "\n" + operator);
		listener.join(Minecraft.getInstance(), name, operator ? PermissionSet.ALL : PermissionSet.NONE);
		listener.flush();
		return listener;
	}

	/**
	 * Makes this the client's connection, in a world, with its own player.
	 */
	public void join(Minecraft minecraft, String name, PermissionSet permissions) {
		minecraft.setConnection(this);
		ClientLevel level = new ClientLevel();
		minecraft.level = level;
		minecraft.player = new LocalPlayer(level, UUID.nameUUIDFromBytes(("Player:" + name).getBytes()), name, permissions);
	}

	/**
	 * Leaves the server or world: the client is back on the title screen.
	 */
	public void disconnect() {
		Minecraft minecraft = Minecraft.getInstance();
		if (this.connection != null) {
			this.connection.close();
		}
		minecraft.setConnection(null);
		minecraft.setSingleplayerServer(null);
		minecraft.level = null;
		minecraft.player = null;
		LoaderEvents.CLIENT_DISCONNECTED.forEach(Runnable::run);
		minecraft.setScreen(null);
	}

	public RegistryAccess registryAccess() {
		return this.registryAccess;
	}

	public Iterable<ResourceKey<Level>> levels() {
		return List.of(Level.OVERWORLD, Level.NETHER, Level.END);
	}

	public void send(String channel, String data) {
		this.toServer.accept(channel, data);
	}

	public void sendCommand(String command) {
		this.send("command", command);
		this.flush();
	}

	/**
	 * Handles what a dedicated server sent, until it has answered everything sent to it so far.
	 */
	public void flush() {
		if (this.connection == null) {
			return;
		}

		this.connection.send("ping", "");
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			String[] packet = this.connection.poll(deadline - System.currentTimeMillis());
			if (packet == null || packet[0].equals("pong")) {
				return;
			}
			switch (packet[0]) {
				case "chat" -> Minecraft.getInstance().addChatMessage(Component.literal(packet[1]));
				case Connection.closedChannel -> {
					this.disconnect();
					return;
				}
				default -> Network.receiveOnClient(packet[0], packet[1]);
			}
		}
	}
}
