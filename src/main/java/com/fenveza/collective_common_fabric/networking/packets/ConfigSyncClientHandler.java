package com.fenveza.collective_common_fabric.networking.packets;

import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigSync;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * The client's side of the values a joined server sends: they are used while joined, and the
 * player's own values come back after leaving.
 */
public class ConfigSyncClientHandler {
	public static void restoreOwnValuesAfterLeavingServer() {
		if (Minecraft.getInstance().getConnection() == null && DuskConfigSync.hasServerValues()) {
			DuskConfigSync.clearServerValues();
		}
	}

	static void receiveValues(String data) {
		for (Map.Entry<String, JsonElement> modValues : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
			DuskConfigMod configMod = DuskConfigMod.configMods.get(modValues.getKey());
			if (configMod != null) {
				DuskConfigSync.setServerValues(configMod, modValues.getValue().getAsJsonObject());
			}
		}
	}

	static void onDisconnect() {
		ConfigServerClientHandler.onDisconnect();
		restoreOwnValuesAfterLeavingServer();
	}
}
