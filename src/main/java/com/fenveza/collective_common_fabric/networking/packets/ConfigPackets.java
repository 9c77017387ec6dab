/*
 * Carries a mod's config between a dedicated server and its clients as JSON text over five named
 * channels. register wires the server receivers for requests and changes, a join hook, and client
 * receivers that hand off to the two client handler classes. On join, the server tells the player
 * whether they may edit and sends the synced values. An editing player can then ask for one mod's
 * settings and custom files and send edits back. Once those edits are applied, every joined player
 * receives the synced values again.
 */
package com.fenveza.collective_common_fabric.networking.packets;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.config.DuskConfig;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFile;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFileEntry;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigServerConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import modloader.LoaderEvents;
import modloader.Network;

import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

/**
 * What carries config requests, answers, changes and synced values between a client and a server,
 * and the server's side of them. Only operators may see and change the server's config.
 */
public class ConfigPackets {
	/**
	 * Channel ids shared by both sides, since the client handlers send on configRequest and
	 * configChanges through these same constants.
	 */
	static final String configAccess = "collective:config_access";
	static final String configRequest = "collective:config_request";
	static final String configResponse = "collective:config_response";
	static final String configChanges = "collective:config_changes";
	static final String configSync = "collective:config_sync";

	public static void register() {
		Network.registerServerReceiver(configRequest, ConfigPackets::sendServerConfig);
		Network.registerServerReceiver(configChanges, ConfigPackets::applyChanges);
		LoaderEvents.PLAYER_JOINED.add(ConfigPackets::onPlayerJoined);

		Network.registerClientReceiver(configAccess, ConfigServerClientHandler::receiveAccess);
		Network.registerClientReceiver(configResponse, ConfigServerClientHandler::receiveServerConfig);
		Network.registerClientReceiver(configSync, ConfigSyncClientHandler::receiveValues);
		LoaderEvents.CLIENT_DISCONNECTED.add(ConfigSyncClientHandler::onDisconnect);
	}

	private static boolean canEdit(Player player) {
		// Both server receivers check this again themselves, because the access flag sent on join
		// only informs the client and does not stop it from sending requests.
		return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	private static void onPlayerJoined(MinecraftServer server, Player player) {
		// A singleplayer world shares the client's values, so there is nothing to send.
		if (!server.isDedicatedServer()) {
			return;
		}
		ServerPlayer serverPlayer = (ServerPlayer) player;
		// Sent as the text "true" or "false".
		Network.sendToPlayer(serverPlayer, configAccess, String.valueOf(canEdit(player)));
		Network.sendToPlayer(serverPlayer, configSync, getSyncedValues().toString());
	}

	/**
	 * @return The values of every mod's settings but Collective's own and the enable switches, which are each side's own
	 */
	private static JsonObject getSyncedValues() {
		JsonObject values = new JsonObject();
		for (Map.Entry<String, DuskConfigMod> configMod : DuskConfigMod.configMods.entrySet()) {
			// The result has the shape {"modid":{"entryName":value}}, with one object per mod that
			// passes this filter.
			if (configMod.getKey().equals("collective") || configMod.getValue().isDisabled || configMod.getValue().isListOnly) {
				continue;
			}
			values.add(configMod.getKey(), getSettings(configMod.getValue()));
		}
		return values;
	}

	private static JsonObject getSettings(DuskConfigMod configMod) {
		JsonObject settings = new JsonObject();
		for (DuskConfigEntry entry : configMod.entries) {
			// The editor response uses getSettings as well, so the enable entry travels in neither
			// packet.
			if (entry != configMod.enableEntry) {
				settings.add(entry.getName(), DuskConfigServerConfig.getJsonValue(entry));
			}
		}
		return settings;
	}

	private static void sendServerConfig(MinecraftServer server, ServerPlayer player, String modid) {
		DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
		// A player without permission, or an unknown modid, gets no response at all.
		if (!canEdit(player) || configMod == null) {
			return;
		}

		JsonObject files = new JsonObject();
		for (DuskConfigCustomFile customFile : DuskConfigCustomFile.getCustomFiles(modid)) {
			// Each custom file's whole text goes under its key, giving
			// {"modid":"x","settings":{...},"files":{"key":"text"}}.
			files.addProperty(customFile.getKey(), new DuskConfigCustomFileEntry(customFile).getText());
		}

		JsonObject serverConfig = new JsonObject();
		serverConfig.addProperty("modid", modid);
		serverConfig.add("settings", getSettings(configMod));
		serverConfig.add("files", files);
		Network.sendToPlayer(player, configResponse, serverConfig.toString());
	}

	private static void applyChanges(MinecraftServer server, ServerPlayer player, String data) {
		// Expects the same shape that ConfigServerClientHandler.sendChanges builds: modid,
		// settings and files.
		JsonObject changes = JsonParser.parseString(data).getAsJsonObject();
		String modid = changes.get("modid").getAsString();
		DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
		if (!canEdit(player) || configMod == null) {
			return;
		}

		// The values must be applied to the entries before write, so that the saved file and the
		// enable switch check both see them.
		DuskConfigServerConfig.useServerSettings(configMod, changes.getAsJsonObject("settings"));
		DuskConfig.write(modid);

		JsonObject files = changes.getAsJsonObject("files");
		for (String key : files.keySet()) {
			DuskConfigCustomFile customFile = DuskConfigCustomFile.getCustomFile(modid, key);
			// Keys that name no registered file of this mod are skipped, so only registered files
			// are saved.
			if (customFile != null) {
				new DuskConfigCustomFileEntry(customFile, files.get(key).getAsString()).save(server);
			}
		}

		// The editor is included, so their own synced values match what was just saved.
		for (ServerPlayer joinedPlayer : server.getPlayers()) {
			Network.sendToPlayer(joinedPlayer, configSync, getSyncedValues().toString());
		}
	}
}
