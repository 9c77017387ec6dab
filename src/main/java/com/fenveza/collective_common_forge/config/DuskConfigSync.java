package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the values a joined server sends apart from the player's own values: while joined, the
 * server's values are in use, but config files keep the player's own.
 */
public class DuskConfigSync {
	/** The server's values, by mod id and entry name. */
	private static final Map<String, JsonObject> serverValues = new ConcurrentHashMap<>();
	/** The player's own values of the entries that now hold a server value. */
	private static final Map<DuskConfigEntry, Object> ownValues = new ConcurrentHashMap<>();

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

		for (DuskConfigEntry entry : configMod.entries) {
			JsonElement value = values.get(entry.getName());
			if (value == null) {
				continue;
			}

			Object ownValue = entry.getValue();
			if (DuskConfigFile.readValue(entry, value)) {
				ownValues.putIfAbsent(entry, ownValue);
			}
		}
	}

	public static void restoreOwnValues(DuskConfigMod configMod) {
		for (DuskConfigEntry entry : configMod.entries) {
			if (ownValues.containsKey(entry)) {
				entry.setValue(ownValues.remove(entry));
			}
		}
	}

	/**
	 * Before saving: an entry that was edited away from the server's value becomes the player's
	 * own value, and the server's value stays in use.
	 */
	public static void keepEditedValuesAsOwn(DuskConfigMod configMod) {
		JsonObject values = serverValues.get(configMod.modid);
		if (values == null) {
			return;
		}

		for (DuskConfigEntry entry : configMod.entries) {
			if (!ownValues.containsKey(entry)) {
				continue;
			}

			Object editedValue = entry.getValue();
			DuskConfigFile.readValue(entry, values.get(entry.getName()));
			if (!editedValue.equals(entry.getValue())) {
				ownValues.put(entry, editedValue);
			}
		}
	}

	/**
	 * @return The value the config file keeps for this entry: the player's own
	 */
	public static Object getValueToSave(DuskConfigEntry entry) {
		return ownValues.getOrDefault(entry, entry.getValue());
	}
}
