package com.fenveza.collective.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.fenveza.collective_common_forge.config.DuskConfigMigration;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_forge.data.Constants;
import com.fenveza.collective_common_neoforge.functions.ColourFunctions;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Reads, writes and repairs a config mod's serilum config file
 */
public class DuskConfigFile {
	/**
	 * Without this, Gson writes characters such as <, >, = and ' as unicode escapes, which are
	 * harder to edit by hand.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Loads a config mod's entry values from its config file. A mod using a disabled config
	 * only reads whether it is enabled, leaving its other values as they are.
     * If the file does not exist or it is missing any entries, it is (re)created.
     * If the file is unreadable, it is kept aside and a default config is written.
     * @param configMod A registered config mod
     */
	public static void load(DuskConfigMod configMod) {
		// A list-only mod keeps no config file; whether it is enabled comes from the toggle list.
		if (configMod.isListOnly) {
			configMod.enableEntry.setValue(!DuskConfigModToggles.isDisabledInList(DataFunctions.getGameConfigDirectoryPath(), configMod.modid));
			return;
		}

		if (configMod.isDisabled) {
			loadEnableValue(configMod);
			return;
		}

		// Imported before the existence check, so an old file moved onto this path is read as the
		// config file.
		boolean rewrite = DuskConfigMigration.importOldConfigFiles(configMod);

		if (!Files.exists(configMod.path)) {
			resetValues(configMod);
			write(configMod);
			return;
		}

		JsonObject json;
		try {
			json = ConfigFunctions.readConfigJson(configMod.path);
		} catch (Exception ex) {
			// Reset first, so even when the file cannot be set aside, the defaults are in use.
			resetValues(configMod);

			Path unreadablePath = configMod.path.resolveSibling(configMod.modid + ".json.unreadable");
			try {
				Files.move(configMod.path, unreadablePath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ioException) {
				Constants.LOG.warn("[" + configMod.name + "] Unable to read " + configMod.path.getFileName() + " (" + ex.getMessage() + ") and unable to keep a copy of it, so it was left untouched. The default settings are used until it is fixed.");
				// Returns without writing, so the unreadable file is not overwritten.
				return;
			}

			Constants.LOG.warn("[" + configMod.name + "] Unable to read " + configMod.path.getFileName() + " (" + ex.getMessage() + "). It was kept as " + unreadablePath.getFileName() + " and a default config was written.");
			write(configMod);
			return;
		}

		if (DuskConfigMigration.addMergedOldSettings(configMod, json)) {
			rewrite = true;
		}

		// The header key does not count as a setting. When found differs from this, the file holds
		// extra or old keys and is rewritten without them. For example, a header plus 4 keys, 3 of
		// them known, gives 4 against 3 found.
		int settingCount = json.size();
		if (json.has("//")) {
			settingCount--;
			if (!getFileHeader(configMod).equals(ConfigFunctions.getValueString(json.get("//")))) {
				rewrite = true;
			}
		} else {
			rewrite = true;
		}

		int found = 0;
		for (DuskConfigEntry entry : configMod.entries) {
			JsonElement jsonEntry = json.get(entry.getName());
			if (jsonEntry == null) {
				entry.resetValue();
				rewrite = true;
				continue;
			}

			found++;
			if (!readValue(entry, ConfigFunctions.getEntryValue(jsonEntry))) {
				entry.resetValue();
				rewrite = true;
			} else if (!ConfigFunctions.isNestedEntry(jsonEntry)) {
				rewrite = true;
			}
		}

		if (rewrite || found != settingCount) {
			write(configMod);
		}
	}

	/**
	 * Writes a config mod's config file from the current entry values.
	 * A mod using a disabled config only writes its enable entry into the existing file.
	 * @param configMod A registered config mod
	 */
	public static void write(DuskConfigMod configMod) {
		if (configMod.isListOnly) {
			return;
		}

		if (configMod.isDisabled) {
			// Only the enable entry is written into the existing file; its other values stay as
			// they are.
			writeValue(configMod, configMod.enableEntry);
			return;
		}

		JsonObject json = new JsonObject();
		json.addProperty("//", getFileHeader(configMod));
		for (DuskConfigEntry entry : configMod.entries) {
			json.add(entry.getName(), getJsonEntry(entry));
		}
		writeJson(configMod, json);
	}

	/**
	 * Loads a disabled config mod's enable entry value from its config file
	 * @param configMod A registered config mod
	 */
	private static void loadEnableValue(DuskConfigMod configMod) {
		try {
			JsonObject json = ConfigFunctions.readConfigJson(configMod.path);
			JsonElement enableEntry = json.get(configMod.enableEntry.getName());
			if (enableEntry != null) {
				// An invalid or absent value, or an unreadable file, leaves the current enable
				// value in place.
				readValue(configMod.enableEntry, ConfigFunctions.getEntryValue(enableEntry));
			}
		} catch (Exception ignored) { }
	}

	/**
	 * Writes a single changed value to a config mod's config file, keeping the rest of the file's
	 * contents intact; nothing is saved when the file cannot be read
	 * @param configMod A registered config mod
	 * @param entry The changed entry
	 */
	public static void writeValue(DuskConfigMod configMod, DuskConfigEntry entry) {
		if (configMod.isListOnly) {
			return;
		}

		JsonObject json;
		try {
			json = ConfigFunctions.readConfigJson(configMod.path);
		} catch (Exception ex) {
			Constants.LOG.warn("[" + configMod.name + "] Unable to read " + configMod.path.getFileName() + " (" + ex.getMessage() + "), so " + entry.getName() + " was not saved.");
			return;
		}
		json.add(entry.getName(), getJsonEntry(entry));
		writeJson(configMod, json);
	}

	/**
	 * Reloads a config mod's entry values from its config file
	 * @param configMod A registered config mod
	 * @return {@code false} when the config file exists but cannot be read, leaving its values as they are
	 */
	public static boolean reload(DuskConfigMod configMod) {
		if (Files.exists(configMod.path)) {
			try {
				// Checked first, because load would reset the values and set an unreadable file
				// aside; a file caught mid-edit instead leaves everything as it is.
				ConfigFunctions.readConfigJson(configMod.path);
			} catch (Exception ignored) {
				return false;
			}
		}

		load(configMod);
		return true;
	}

	/**
	 * @param entry A config entry
	 * @return A json object holding the entry's comment and value
	 */
	private static JsonObject getJsonEntry(DuskConfigEntry entry) {
		JsonObject jsonEntry = new JsonObject();
		String comment = entry.getComment();
		if (!comment.isEmpty()) {
			jsonEntry.addProperty("//", comment);
		}
		jsonEntry.add("value", gson.toJsonTree(entry.getValue()));
		return jsonEntry;
	}

	/**
	 * Writes a json object to a config mod's config file, logging a warning where the file cannot be written
	 * @param configMod A registered config mod
	 * @param json A json object with entry names and their stored values
	 */
	private static void writeJson(DuskConfigMod configMod, JsonObject json) {
		try {
			StringWriter stringWriter = new StringWriter();
			JsonWriter jsonWriter = new JsonWriter(stringWriter);
			jsonWriter.setIndent("\t");
			// Serialised in full before touching the file, so a failure while building the text
			// never leaves a half-written file.
			gson.toJson(json, jsonWriter);
			Files.createDirectories(configMod.path.getParent());
			Files.writeString(configMod.path, stringWriter.toString());
		} catch (IOException ex) {
			Constants.LOG.warn("[" + configMod.name + "] Unable to save " + configMod.path.getFileName() + " (" + ex.getMessage() + ").");
		}
	}

	/**
	 * @param configMod A registered config mod
	 * @return The mod's config file header, stating where its settings are managed in-game
	 */
	private static String getFileHeader(DuskConfigMod configMod) {
		return "These settings are easier to change in-game! Mod List -> " + configMod.name + " -> Config";
	}

	/**
	 * Resets all of a config mod's entry values back to their defaults
	 * @param configMod A registered config mod
	 */
	private static void resetValues(DuskConfigMod configMod) {
		for (DuskConfigEntry entry : configMod.entries) {
			entry.resetValue();
		}
	}

	/**
	 * Reads one entry's value from its config file json
	 * @param entry The config entry
	 * @param value The entry's value json element
	 * @return {@code true} when the value was valid and stored
	 */
	private static boolean readValue(DuskConfigEntry entry, JsonElement value) {
		if (entry.hasOptions()) {
			String option = entry.findOption(ConfigFunctions.getValueString(value));
			if (option == null) {
				return false;
			}
			entry.setOption(option);
			return true;
		}

		Object readValue;
		try {
			// The generic type lets a List field read back as a list of its element type. Parse
			// errors count as an invalid value.
			readValue = gson.fromJson(value, entry.getGenericType());
		} catch (Exception ignored) {
			return false;
		}
		if (readValue == null) {
			return false;
		}
		if (readValue instanceof Number number && !entry.isValidNumber(number)) {
			return false;
		}

		if (entry.isRgb()) {
			int colour = ColourFunctions.getRgbColour(String.valueOf(readValue));
			if (colour == -1) {
				return false;
			}
			readValue = ColourFunctions.getRgbString(colour);
		}
		entry.setValue(readValue);

		if (entry.hasRegistry()) {
			// Rewrites registry selections in the normalised form; for example, " a, ,b " becomes
			// "a,b".
			entry.setIdList(entry.getIdList());
		}
		return true;
	}
}
