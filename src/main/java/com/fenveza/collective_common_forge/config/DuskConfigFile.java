/*
 * Loads and saves a mod's JSON config file, keeping a DuskConfigMod's entries and the file on disk
 * in step. load picks one of three paths. List-only mods take their enable value from the toggle
 * list, and disabled mods read only their enable entry. Every other mod imports old files, parses
 * the JSON, fills each entry through readValue and rewrites the file when it finds something
 * wrong, such as a missing or extra setting, a rejected value, a stale header or a non-nested
 * entry. write rebuilds the whole file, writeValue patches one key into it, and reload wraps load
 * between DuskConfigSync calls.
 */
package com.fenveza.collective_common_forge.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.data.Constants;
import com.fenveza.collective_common_neoforge.functions.ColourFunctions;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class DuskConfigFile {
	/**
	 * HTML escaping is off so characters such as <, >, & and = in comments and values are written
	 * as-is rather than as unicode escapes.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public static void load(DuskConfigMod configMod) {
		if (configMod.isListOnly) {
			configMod.enableEntry.setValue(!DuskConfigModToggles.isDisabledInList(DataFunctions.getGameConfigDirectoryPath(), configMod.modid));
			return;
		}

		if (configMod.isDisabled) {
			loadEnableValue(configMod);
			return;
		}

		// Old json5 or toml files are imported first so the existence check below sees the
		// imported file, and any import forces a rewrite into the current layout.
		boolean rewrite = DuskConfigMigration.importOldConfigFiles(configMod);
		// With no file, every entry counts as new in the file and is reset to its default before a
		// full file is written.
		if (!Files.exists(configMod.path)) {
			for (DuskConfigEntry entry : configMod.entries) {
				configMod.entriesNewInFile.add(entry.getName());
			}
			resetValues(configMod);
			write(configMod);
			return;
		}

		JsonObject json;
		try {
			json = ConfigFunctions.readConfigJson(configMod.path);
		} catch (Exception ex) {
			resetValues(configMod);
			// The unreadable file is moved aside before defaults are written, so the player's
			// broken file is not lost; REPLACE_EXISTING overwrites an earlier .unreadable copy.
			Path unreadablePath = configMod.path.resolveSibling(configMod.modid + ".json.unreadable");
			try {
				Files.move(configMod.path, unreadablePath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException moveException) {
				Constants.LOG.warn("[" + configMod.name + "] Unable to read " + configMod.path.getFileName() + " (" + ex.getMessage() + ") and unable to keep a copy of it, so it was left untouched. The default settings are used until it is fixed.");
				// Returning without writing leaves the broken file in place instead of overwriting
				// it with defaults.
				return;
			}
			Constants.LOG.warn("[" + configMod.name + "] Unable to read " + configMod.path.getFileName() + " (" + ex.getMessage() + "). It was kept as " + unreadablePath.getFileName() + " and a default config was written.");
			write(configMod);
			return;
		}

		// Merged keys are added before entries are matched, so a setting rebuilt from old split
		// keys counts as found.
		if (DuskConfigMigration.addMergedOldSettings(configMod, json)) {
			rewrite = true;
		}

		// Counts top-level keys other than the "//" header. Example: a file holding a header and
		// Colour_R, Colour_G and Colour_B gains a merged Colour key, giving 4 settings but only 1
		// found, so the rewrite drops the old keys.
		int settingCount = json.size();
		if (json.has("//")) {
			settingCount--;
			if (!getFileHeader(configMod).equals(ConfigFunctions.getValueString(json.get("//")))) {
				rewrite = true;
			}
		}
		else {
			rewrite = true;
		}

		int found = 0;
		for (DuskConfigEntry entry : configMod.entries) {
			JsonElement jsonEntry = json.get(entry.getName());
			// An entry absent from the file falls back to its default and is recorded as new.
			if (jsonEntry == null) {
				configMod.entriesNewInFile.add(entry.getName());
				entry.resetValue();
				rewrite = true;
				continue;
			}

			found++;
			// A value readValue rejects is replaced by the default both in memory and, through the
			// rewrite, in the file.
			if (!readValue(entry, ConfigFunctions.getEntryValue(jsonEntry))) {
				entry.resetValue();
				rewrite = true;
				continue;
			}

			// A value not in nested form is still used, but the file is rewritten into the nested
			// form write produces.
			if (!ConfigFunctions.isNestedEntry(jsonEntry)) {
				rewrite = true;
			}
		}

		if (rewrite || found != settingCount) {
			write(configMod);
		}
	}

	public static void write(DuskConfigMod configMod) {
		if (configMod.isListOnly) {
			return;
		}

		// Disabled mods only patch their enable key into the existing file, leaving their other
		// stored settings as they are.
		if (configMod.isDisabled) {
			writeValue(configMod, configMod.enableEntry);
			return;
		}

		// Runs before the JSON is built, because getJsonEntry takes each saved value from
		// DuskConfigSync.getValueToSave.
		DuskConfigSync.keepEditedValuesAsOwn(configMod);

		JsonObject json = new JsonObject();
		json.addProperty("//", getFileHeader(configMod));
		for (DuskConfigEntry entry : configMod.entries) {
			json.add(entry.getName(), getJsonEntry(entry));
		}
		writeJson(configMod, json);
	}

	/**
	 * Reads only the enable entry; an unreadable file, a missing key or a rejected value leaves
	 * the entry's current value.
	 */
	private static void loadEnableValue(DuskConfigMod configMod) {
		try {
			JsonElement jsonEntry = ConfigFunctions.readConfigJson(configMod.path).get(configMod.enableEntry.getName());
			if (jsonEntry != null) {
				readValue(configMod.enableEntry, ConfigFunctions.getEntryValue(jsonEntry));
			}
		}
		catch (Exception ignored) {
		}
	}

	/**
	 * Read-modify-write of a single key; if the existing file cannot be read nothing is written,
	 * so it is not replaced by a file holding only this entry.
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
	 * Returns false, changing nothing, when an existing file fails to parse; a missing file is
	 * accepted because load then writes defaults. Own values are restored before load and server
	 * values reapplied after it.
	 */
	public static boolean reload(DuskConfigMod configMod) {
		if (Files.exists(configMod.path)) {
			try {
				ConfigFunctions.readConfigJson(configMod.path);
			} catch (Exception ex) {
				return false;
			}
		}

		DuskConfigSync.restoreOwnValues(configMod);
		load(configMod);
		DuskConfigSync.applyServerValues(configMod);
		return true;
	}

	/**
	 * Builds {"//": comment, "value": value}, leaving out the comment key when the comment is
	 * empty.
	 */
	private static JsonObject getJsonEntry(DuskConfigEntry entry) {
		JsonObject jsonEntry = new JsonObject();
		String comment = entry.getComment();
		if (!comment.isEmpty()) {
			jsonEntry.addProperty("//", comment);
		}
		jsonEntry.add("value", gson.toJsonTree(DuskConfigSync.getValueToSave(entry)));
		return jsonEntry;
	}

	private static void writeJson(DuskConfigMod configMod, JsonObject json) {
		try {
			StringWriter stringWriter = new StringWriter();
			JsonWriter jsonWriter = new JsonWriter(stringWriter);
			jsonWriter.setIndent("\t");
			gson.toJson(json, jsonWriter);

			// Parent directories are created so the first save into a new config folder works;
			// write failures are only logged.
			Files.createDirectories(configMod.path.getParent());
			Files.writeString(configMod.path, stringWriter.toString());
		} catch (IOException ex) {
			Constants.LOG.warn("[" + configMod.name + "] Unable to save " + configMod.path.getFileName() + " (" + ex.getMessage() + ").");
		}
	}

	private static String getFileHeader(DuskConfigMod configMod) {
		return "These settings are easier to change in-game! Mod List -> " + configMod.name + " -> Config";
	}

	private static void resetValues(DuskConfigMod configMod) {
		for (DuskConfigEntry entry : configMod.entries) {
			entry.resetValue();
		}
	}

	/**
	 * Returns whether the value was accepted. Option entries match through findOption. Other
	 * values are rejected on a Gson parse failure, a JSON null, a number isValidNumber refuses, or
	 * a colour ColourFunctions.getRgbColour reports as -1. Accepted colours are stored in the form
	 * getRgbString returns.
	 */
	static boolean readValue(DuskConfigEntry entry, JsonElement value) {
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
			entry.setIdList(entry.getIdList());
		}
		return true;
	}
}
