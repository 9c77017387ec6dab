package com.fenveza.collective.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;
import com.fenveza.collective_common_neoforge.functions.NumberFunctions;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Moves, imports and reconciles config files with the earlier
 * config file names, directories and entry names
 */
public class DuskConfigMigration {
	/**
	 * HTML escaping is disabled so converted values are written as typed.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	
	/**
	 * Moves a mod's old config files and TVE clones out of the game config directory into the serilum config directory.
	 * @param modid The mod's id
	 */
	public static void moveToSerilumConfigDirectory(String modid) {
		moveToSerilumConfigDirectory(DataFunctions.getGameConfigDirectoryPath(), modid);
	}
	
	/**
	 * Moves a mod's old config files and TVE clones into a grouped serilum config directory.
	 * @param gameConfigDirectory The game config directory
	 * @param modid The mod's id
	 */
	public static void moveToSerilumConfigDirectory(Path gameConfigDirectory, String modid) {
		Path serilumConfigDirectory = gameConfigDirectory.resolve("serilum");
		moveModConfigPaths(gameConfigDirectory, serilumConfigDirectory, modid);
		// TVE clones are moved into a matching TVE subdirectory under serilum.
		moveModConfigPaths(gameConfigDirectory.resolve("TVE"), serilumConfigDirectory.resolve("TVE"), modid);
	}
	
	/**
	 * Moves a bundle's old config files out of the game config directory into the grouped serilum config directory.
	 * @param gameConfigDirectory The game config directory
	 */
	public static void moveBundleConfigFiles(Path gameConfigDirectory) {
		File[] oldConfigFiles = gameConfigDirectory.toFile().listFiles();
		// listFiles returns null when the path is not a directory or cannot be listed.
		if (oldConfigFiles == null) {
			return;
		}

		Path serilumConfigDirectory = gameConfigDirectory.resolve("serilum");
		for (File oldConfigFile : oldConfigFiles) {
			if (!ConfigFunctions.isBundleConfigFile(oldConfigFile.getName())) {
				continue;
			}
			moveConfigPath(oldConfigFile.toPath(), serilumConfigDirectory.resolve(oldConfigFile.getName()));
		}
	}

	/**
	 * Imports a mod's config file from the older json5 or toml file,
	 * so the settings the user chose are kept
	 * @param configMod A registered config mod
	 * @return {@code true} when an old location's content was imported
	 */
	public static boolean importOldConfigFiles(DuskConfigMod configMod) {
		boolean imported = false;
		try {
			Path json5Path = configMod.path.resolveSibling(configMod.modid + ".json5");
			if (Files.exists(json5Path)) {
				// The json5 file replaces any current json file. A toml file, read next, replaces
				// it again, so toml wins when both exist.
				Files.move(json5Path, configMod.path, StandardCopyOption.REPLACE_EXISTING);
				imported = true;
			}

			Path tomlPath = configMod.path.resolveSibling(configMod.modid + "-common.toml");
			if (Files.exists(tomlPath)) {
				convertTomlToJson(tomlPath, configMod.path);
				imported = true;
			}
		} catch (IOException ignored) { }
		return imported;
	}

	/**
	 * Translates values that older config files stored as separate fields into their current single fields,
	 * filling only entries the file does not store themselves for the writer to then adopt
	 * @param configMod A registered config mod
	 * @param json The config file json to fill missing entries in
	 * @return {@code true} when an entry was added from an old field
	 */
	public static boolean addMergedOldSettings(DuskConfigMod configMod, JsonObject json) {
		boolean added = false;
		for (DuskConfigEntry entry : configMod.entries) {
			String name = entry.getName();
			// A value already stored under the current name always wins over old separate fields.
			if (json.has(name)) {
				continue;
			}

			String mergedValue = null;
			if (entry.isRgb()) {
				// Older config files stored colours as separate RGB number fields
				mergedValue = getOldRgbValue(json, name);
			} else if (entry.options.containsAll(List.of("Left", "Center", "Right"))) {
				// Older config files stored a position as a boolean per option
				mergedValue = getOldPositionValue(json, name);
			}
			if (mergedValue == null) {
				continue;
			}

			// Stored as text; readValue then parses colours and matches options from it.
			json.addProperty(name, mergedValue);
			added = true;
		}
		return added;
	}

	/**
	 * Moves a mod's old config files and TVE clone out of one directory into another
	 * @param oldDirectory The directory to move from
	 * @param newDirectory The directory to move to
	 * @param modid The mod's id
	 */
	private static void moveModConfigPaths(Path oldDirectory, Path newDirectory, String modid) {
		// Includes the set-aside unreadable copy and a directory named after the mod id.
		List<String> names = List.of(modid + ".json", modid + ".json5", modid + "-common.toml", modid + ".json.unreadable", modid);
		for (String name : names) {
			moveConfigPath(oldDirectory.resolve(name), newDirectory.resolve(name));
		}
	}
	
	/**
	 * Moves a path from an old location to a new location, replacing what exists at the new location
	 * @param oldPath The path to move
	 * @param newPath The new location
	 */
	private static void moveConfigPath(Path oldPath, Path newPath) {
		if (!Files.exists(oldPath)) {
			return;
		}

		try {
			// Directories are merged one entry at a time. If any child fails to move, the old
			// directory is not empty and deleting it fails, so it is kept.
			if (Files.isDirectory(oldPath)) {
				Files.createDirectories(newPath);
				File[] files = oldPath.toFile().listFiles();
				if (files != null) {
					for (File file : files) {
						moveConfigPath(file.toPath(), newPath.resolve(file.getName()));
					}
				}
				Files.delete(oldPath);
				return;
			}

			Files.createDirectories(newPath.getParent());
			Files.move(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ignored) { }
	}

	/**
	 * Reads the key = value settings out of a toml config file into a json file, skipping table headers and comments
	 * @param tomlPath The toml config file to read from
	 * @param jsonPath The path to write the {@code .json} config file to
	 * @throws IOException When either file cannot be read or written
	 */
	private static void convertTomlToJson(Path tomlPath, Path jsonPath) throws IOException {
		JsonObject json = new JsonObject();
		// trim also drops the \r left by Windows line endings.
		for (String line : Files.readString(tomlPath, StandardCharsets.UTF_8).split("\n")) {
			line = line.trim();
			if (line.startsWith("[") || line.startsWith("#")) {
				continue;
			}

			// Only " = " with spaces around it separates key and value, so key=value lines are
			// skipped. The limit of 2 keeps a value containing " = " whole.
			String[] linespl = line.split(" = ", 2);
			if (linespl.length != 2) {
				continue;
			}

			String key = linespl[0];
			String rawValue = linespl[1].strip();

			if (rawValue.equals("true") || rawValue.equals("false")) {
				json.addProperty(key, Boolean.parseBoolean(rawValue));
			} else if (NumberFunctions.isNumeric(rawValue)) {
				// BigDecimal keeps the written digits, so 0.10 is not rounded through a double.
				json.addProperty(key, new BigDecimal(rawValue));
			} else if (rawValue.length() >= 2 && rawValue.startsWith("\"") && rawValue.endsWith("\"")) {
				// Only escaped quotes are unescaped; other escape sequences stay as written. The
				// length check keeps a lone quote from counting as a quoted string.
				json.addProperty(key, rawValue.substring(1, rawValue.length()-1).replace("\\\"", "\""));
			} else {
				json.addProperty(key, rawValue);
			}
		}

		Files.writeString(jsonPath, gson.toJson(json));
		// The toml file is deleted only after the json file was written.
		Files.delete(tomlPath);
	}

	/**
	 * @param json A config file json
	 * @param name The name of a colour entry
	 * @return The colour an entry's old separate RGB number fields stored, or {@code null} when it does not store it
	 */
	private static String getOldRgbValue(JsonObject json, String name) {
		String red = getOldValue(json, name + "_R");
		String green = getOldValue(json, name + "_G");
		String blue = getOldValue(json, name + "_B");
		if (red == null || green == null || blue == null) {
			return null;
		}
		// For example, 255, 128 and 0 give "255,128,0".
		return red + "," + green + "," + blue;
	}

	/**
	 * @param json A config file json
	 * @param name The name of a position entry
	 * @return The position an entry's old boolean fields stored, or {@code null} when it does not store it
	 */
	private static String getOldPositionValue(JsonObject json, String name) {
		// An IsLeft field marks that old position fields exist. Left wins over Center when both
		// are true.
		if (getOldValue(json, name + "IsLeft") == null) {
			return null;
		}

		// Right is used when neither Left nor Center is set
		for (String position : List.of("Left", "Center")) {
			if ("true".equalsIgnoreCase(getOldValue(json, name + "Is" + position))) {
				return position;
			}
		}
		return "Right";
	}

	/**
	 * @param json A config file json
	 * @param key A key to look up
	 * @return The stored old value as text, or {@code null} when the key does not store it
	 */
	private static String getOldValue(JsonObject json, String key) {
		JsonElement jsonEntry = json.get(key);
		if (jsonEntry == null) {
			return null;
		}
		return ConfigFunctions.getValueString(ConfigFunctions.getEntryValue(jsonEntry));
	}
}
