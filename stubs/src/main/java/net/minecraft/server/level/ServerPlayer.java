// Stand-in for Minecraft's server-side player: what the server sends it reaches that player's client.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	private final BiConsumer<String, String> toClient;
	private final Consumer<Component> chat;

	/**
	 * @param toClient Hands a packet to the player's client
	 * @param chat Shows a message in the player's chat
	 */
	public ServerPlayer(MinecraftServer server, UUID uuid, String name, PermissionSet permissions, BiConsumer<String, String> toClient, Consumer<Component> chat) {
		super(new Level(false), uuid, name, permissions);
		this.server = server;
		this.toClient = toClient;
		this.chat = chat;
	}

	public void send(String channel, String data) {
		this.toClient.accept(channel, data);
	}

	@Override
	public void sendSystemMessage(Component message) {
		this.chat.accept(message);
	}
}
