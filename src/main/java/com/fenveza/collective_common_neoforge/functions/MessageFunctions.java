package com.fenveza.collective_common_neoforge.functions;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public class MessageFunctions {
	/**
	 * @return A translatable message for the player, which can still be styled
	 */
	public static MutableComponent getTranslatableMessageComponent(Player player, String key, Object... args) {
		return Component.translatable(key, args);
	}

	/**
	 * Sends a message from the server to the player's chat.
	 */
	public static void sendMessage(Player player, MutableComponent message) {
		player.sendSystemMessage(message);
	}

	/**
	 * Shows a message in the chat of the client's own player.
	 */
	public static void sendClientMessage(Player player, MutableComponent message) {
		player.sendSystemMessage(message);
	}
}
