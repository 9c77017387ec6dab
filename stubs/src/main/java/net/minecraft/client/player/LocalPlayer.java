// Stand-in for Minecraft's client-side player: messages sent to it appear in the client's chat.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public LocalPlayer(ClientLevel level, UUID uuid, String name, PermissionSet permissions) {
		super(level, uuid, name, permissions);
	}

	@Override
	public void sendSystemMessage(Component message) {
		Minecraft.getInstance().addChatMessage(message);
	}
}
