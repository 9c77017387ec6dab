package com.fenveza.collective_common_forge.config;

import com.fenveza.collective_common_forge.data.Constants;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the value each mod switch had at the last sync, in a file under the game's config
 * folder, so a switch that was changed while the game was closed can be told apart.
 */
public class DuskConfigToggleCache {
	private static final String cacheFileName = ".toggle_cache.json";

	/**
	 * @return The switch values of the last sync, keyed by switch name; empty when there is none
	 */
	public static synchronized Map<String, Boolean> getLastSyncedSwitches(Path gameConfigDirectory, String modid) {
		Map<String, Boolean> switches = new HashMap<>();
		JsonElement modSwitches = readCache(gameConfigDirectory).get(modid);
		if (modSwitches != null && modSwitches.isJsonObject()) {
			for (Map.Entry<String, JsonElement> modSwitch : modSwitches.getAsJsonObject().entrySet()) {
				switches.put(modSwitch.getKey(), modSwitch.getValue().getAsBoolean());
			}
		}
		return switches;
	}

	public static synchronized void setLastSyncedSwitches(Path gameConfigDirectory, String modid, Collection<String> switchKeys, boolean enabled) {
		JsonObject cache = readCache(gameConfigDirectory);
		JsonObject modSwitches = new JsonObject();
		for (String switchKey : switchKeys) {
			modSwitches.addProperty(switchKey, enabled);
		}
		cache.add(modid, modSwitches);

		Path cachePath = getCachePath(gameConfigDirectory);
		try {
			Files.createDirectories(cachePath.getParent());
			Files.writeString(cachePath, cache.toString());
		} catch (IOException ex) {
			Constants.LOG.warn("Unable to save " + cachePath.getFileName() + " (" + ex.getMessage() + ").");
		}
	}

	private static JsonObject readCache(Path gameConfigDirectory) {
		Path cachePath = getCachePath(gameConfigDirectory);
		if (!Files.isRegularFile(cachePath)) {
			return new JsonObject();
		}
		try {
			return JsonParser.parseString(Files.readString(cachePath)).getAsJsonObject();
		} catch (Exception ex) {
			return new JsonObject();
		}
	}

	private static Path getCachePath(Path gameConfigDirectory) {
		return gameConfigDirectory.resolve(ConfigFunctions.serilumConfigFolderName).resolve(cacheFileName);
	}
}
