package com.fenveza.collective_common_neoforge.functions;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class CommandConfirmClientHandler {
	/**
	 * @return The client's own player, or null outside a world
	 */
	public static Player getClientPlayer() {
		return Minecraft.getInstance().player;
	}
}
