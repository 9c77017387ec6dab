package com.fenveza.collective_common_neoforge.functions;

import net.minecraft.server.MinecraftServer;

public class WorldFunctions {
	/**
	 * @return The folder of the world the server runs
	 */
	public static String getWorldPath(MinecraftServer server) {
		return server.getWorldPath().toString();
	}
}
