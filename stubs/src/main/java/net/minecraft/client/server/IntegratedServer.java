// Stand-in for Minecraft's singleplayer server: runs a world folder in the client's own process.
package net.minecraft.client.server;

import modloader.ModLoader;
import modloader.Network;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class IntegratedServer extends MinecraftServer {
	public static final String playerName = "Player";

	private IntegratedServer(Path worldPath) {
		super(worldPath);
	}

	/**
	 * Creates or opens the world folder saves/&lt;worldName&gt; and joins it, as the game does.
	 */
	public static IntegratedServer start(Minecraft minecraft, String worldName) {
		IntegratedServer server = new IntegratedServer(ModLoader.getGameDirectory().resolve("saves").resolve(worldName));
		server.start();
		minecraft.setSingleplayerServer(server);

		ServerPlayer[] player = new ServerPlayer[1];
		ClientPacketListener connection = new ClientPacketListener(server.registryAccess(), (channel, data) -> {
			if (channel.equals("command")) {
				server.runCommand(player[0], data);
			} else {
				server.receive(player[0], channel, data);
			}
		});
		// The singleplayer world's owner may use every command.
		connection.join(minecraft, playerName, PermissionSet.ALL);
		player[0] = server.addPlayer(playerName, true, Network::receiveOnClient, minecraft::addChatMessage);
		minecraft.setScreen(null);
		return server;
	}

	@Override
	public boolean isDedicatedServer() {
		return false;
	}
}
