// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and on which server.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
	private final Entity entity;
	private final MinecraftServer server;

	public CommandSourceStack(Entity entity, MinecraftServer server) {
		this.entity = entity;
		this.server = server;
	}

	/** Null for the console. */
	public Entity getEntity() {
		return this.entity;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	public void sendSystemMessage(Component message) {
		if (this.entity instanceof Player player) {
			player.sendSystemMessage(message);
		} else {
			System.out.println("[console] " + message.getString());
		}
	}
}
