package com.fenveza.collective_common_fabric.networking.packets;

import com.fenveza.collective_common_fabric.config.screen.DuskConfigEditScreen;
import com.fenveza.collective_common_forge.config.DuskConfigFile;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import modloader.Network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * The client's side of editing a joined server's config: whether it may, asking for the server's
 * config, and sending back what changed.
 */
public class ConfigServerClientHandler {
	private static volatile boolean serverAllowsEditing = false;
	private static Screen requestParent = null;
	private static String editingModId = null;

	/**
	 * @return Whether the client is joined to a server that runs Collective and lets this player edit its config
	 */
	public static boolean canEditServerConfig() {
		Minecraft minecraft = Minecraft.getInstance();
		return serverAllowsEditing && minecraft.getConnection() != null && minecraft.getSingleplayerServer() == null;
	}

	public static void requestServerConfig(Screen parent, String modid) {
		requestParent = parent;
		Network.sendToServer(ConfigPackets.configRequest, modid);
	}

	public static void sendChanges(String modid, JsonObject settings, JsonObject files) {
		JsonObject changes = new JsonObject();
		changes.addProperty("modid", modid);
		changes.add("settings", settings);
		changes.add("files", files);
		Network.sendToServer(ConfigPackets.configChanges, changes.toString());
	}

	/**
	 * Puts the values in use again that the entries held before the server's config was shown.
	 */
	public static void stopEditingServerConfig() {
		DuskConfigMod configMod = editingModId == null ? null : DuskConfigMod.configMods.get(editingModId);
		editingModId = null;
		if (configMod != null) {
			DuskConfigFile.reload(configMod);
		}
	}

	static void receiveAccess(String data) {
		serverAllowsEditing = Boolean.parseBoolean(data);
	}

	static void receiveServerConfig(String data) {
		JsonObject serverConfig = JsonParser.parseString(data).getAsJsonObject();
		DuskConfigMod configMod = DuskConfigMod.configMods.get(serverConfig.get("modid").getAsString());
		if (configMod == null) {
			return;
		}
		editingModId = configMod.modid;
		Minecraft.getInstance().setScreen(new DuskConfigEditScreen(requestParent, configMod, serverConfig));
	}

	static void onDisconnect() {
		serverAllowsEditing = false;
		stopEditingServerConfig();
	}
}
