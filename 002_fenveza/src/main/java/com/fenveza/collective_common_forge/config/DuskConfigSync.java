package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the values a joined server sends apart from the player's own values: while joined, the
 * server's values are in use, but config files keep the player's own.
 */
public class DuskConfigSync {
	/** The server's values, by mod id and entry name. */
	private static final Map<String, JsonObject> serverValues = new ConcurrentHashMap<>();
	/** The player's own values of the entries that now hold a server value, by mod id and entry name. */
	private static final Map<String, Map<String, Object>> ownValues = new ConcurrentHashMap<>();

	public static boolean hasServerValues() {
		return !serverValues.isEmpty();
	}

	/**
	 * Stores the values a server sent for a mod and puts them in use.
	 */
	public static void setServerValues(DuskConfigMod configMod, JsonObject values) {
		restoreOwnValues(configMod);
		serverValues.put(configMod.modid, values);
		applyServerValues(configMod);
	}

	/**
	 * Forgets every server value and puts the player's own values back in use.
	 */
	public static void clearServerValues() {
		for (DuskConfigMod configMod : DuskConfigMod.configMods.values()) {
			restoreOwnValues(configMod);
		}
		serverValues.clear();
	}

	public static void applyServerValues(DuskConfigMod configMod) {
		JsonObject values = serverValues.get(configMod.modid);
		if (values == null) {
			return;
		}

		Map<String, Object> modOwnValues = ownValues.computeIfAbsent(configMod.modid, modid -> new HashMap<>());
		for (DuskConfigEntry entry : configMod.entries) {
			JsonElement value = values.get(entry.getName());
			if (value == null) {
				continue;
			}

			Object ownValue = entry.getValue();
			if (DuskConfigFile.readValue(entry, value)) {
				modOwnValues.putIfAbsent(entry.getName(), ownValue);
			}
		}
	}

	public static void restoreOwnValues(DuskConfigMod configMod) {
		Map<String, Object> modOwnValues = ownValues.remove(configMod.modid);
		if (modOwnValues == null) {
			return;
		}

		for (DuskConfigEntry entry : configMod.entries) {
			if (modOwnValues.containsKey(entry.getName())) {
				entry.setValue(modOwnValues.get(entry.getName()));
			}
		}
	}

	/**
	 * Before saving: an entry that was edited away from the server's value becomes the player's
	 * own value, and the server's value stays in use.
	 */
	public static void keepEditedValuesAsOwn(DuskConfigMod configMod) {
		Map<String, Object> modOwnValues = ownValues.get(configMod.modid);
		JsonObject values = serverValues.get(configMod.modid);
		if (modOwnValues == null || values == null) {
			return;
		}

		for (DuskConfigEntry entry : configMod.entries) {
			if (!modOwnValues.containsKey(entry.getName())) {
				continue;
			}

			Object editedValue = entry.getValue();
			DuskConfigFile.readValue(entry, values.get(entry.getName()));
			Object serverValue = entry.getValue();
			if (!editedValue.equals(serverValue)) {
				modOwnValues.put(entry.getName(), editedValue);
			}
		}
	}

	/**
	 * @return The value the config file keeps for this entry: the player's own
	 */
	public static Object getValueToSave(DuskConfigEntry entry) {
		for (Map.Entry<String, Map<String, Object>> modOwnValues : ownValues.entrySet()) {
			DuskConfigMod configMod = DuskConfigMod.configMods.get(modOwnValues.getKey());
			if (configMod != null && configMod.entries.contains(entry) && modOwnValues.getValue().containsKey(entry.getName())) {
				return modOwnValues.getValue().get(entry.getName());
			}
		}
		return entry.getValue();
	}
}
