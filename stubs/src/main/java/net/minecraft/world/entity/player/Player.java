// Stand-in for Minecraft's Player: a named player with a UUID and permissions; the client and server players deliver its messages.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
	private final UUID uuid;
	private final String name;
	private final PermissionSet permissions;

	public Player(Level level, UUID uuid, String name, PermissionSet permissions) {
		super(level);
		this.uuid = uuid;
		this.name = name;
		this.permissions = permissions;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public String getScoreboardName() {
		return this.name;
	}

	public PermissionSet permissions() {
		return this.permissions;
	}

	/** Does nothing here; the client and server players override it. */
	public void sendSystemMessage(Component message) {
	}
}
