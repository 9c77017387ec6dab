package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Moves config values between the entries and the JSON that a server and an editing client send
 * each other.
 */
public class DuskConfigServerConfig {
	private static final Gson gson = new Gson();

	/**
	 * Puts the given values into the mod's entries; a value that does not fit its entry is skipped.
	 * @param settings Values keyed by entry name
	 */
	public static void useServerSettings(DuskConfigMod configMod, JsonObject settings) {
		for (DuskConfigEntry entry : configMod.entries) {
			JsonElement value = settings.get(entry.getName());
			if (value != null) {
				DuskConfigFile.readValue(entry, value);
			}
		}
	}

	public static JsonElement getJsonValue(DuskConfigEntry entry) {
		if (entry.hasOptions()) {
			return gson.toJsonTree(entry.getOption());
		}
		return gson.toJsonTree(entry.getValue());
	}
}
