/*
 * Moves and converts config files from older layouts into the current one. The directory moves
 * shift a mod's files, and a folder named after it, from the game config directory and its TVE
 * subfolder into a "serilum" subfolder; bundle files are moved the same way. DuskConfigFile.load
 * calls importOldConfigFiles before parsing, to turn a json5 or toml file into the JSON path, and
 * addMergedOldSettings after parsing, to fold old split keys into single settings.
 * takeDisabledIdsFromFile reads the "!"-marked ids from an old list file and renames it. Most move
 * and read failures are swallowed.
 */
package com.fenveza.collective_common_forge.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;
import com.fenveza.collective_common_neoforge.functions.NumberFunctions;
import com.fenveza.collective_common_neoforge.functions.StringFunctions;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DuskConfigMigration {
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Uses the game config directory from DataFunctions.
	 */
	public static void moveToSerilumConfigDirectory(String modid) {
		moveToSerilumConfigDirectory(DataFunctions.getGameConfigDirectoryPath(), modid);
	}

	public static void moveToSerilumConfigDirectory(Path gameConfigDirectory, String modid) {
		// The TVE subfolder is moved separately, into serilum/TVE.
		Path serilumConfigDirectory = gameConfigDirectory.resolve("serilum");
		moveModConfigPaths(gameConfigDirectory, serilumConfigDirectory, modid);
		moveModConfigPaths(gameConfigDirectory.resolve("TVE"), serilumConfigDirectory.resolve("TVE"), modid);
	}

	public static void moveBundleConfigFiles(Path gameConfigDirectory) {
		// listFiles gives null when the path is not a readable directory, in which case nothing is
		// moved.
		File[] oldConfigFiles = gameConfigDirectory.toFile().listFiles();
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

	public static boolean importOldConfigFiles(DuskConfigMod configMod) {
		boolean imported = false;
		try {
			// The json5 file is renamed onto the json path, replacing it. A toml file is converted
			// afterwards and so wins if both exist. An IOException skips the remaining step but
			// still reports an import that already happened.
			Path json5Path = configMod.path.resolveSibling(configMod.modid + ".json5");
			if (Files.exists(json5Path)) {
				Files.move(json5Path, configMod.path, StandardCopyOption.REPLACE_EXISTING);
				imported = true;
			}

			Path tomlPath = configMod.path.resolveSibling(configMod.modid + "-common.toml");
			if (Files.exists(tomlPath)) {
				convertTomlToJson(tomlPath, configMod.path);
				imported = true;
			}
		}
		catch (IOException ignored) {
		}
		return imported;
	}

	/**
	 * Only entries absent from the JSON are filled: RGB entries from name_R, name_G and name_B,
	 * and entries whose options include Left, Center and Right from the nameIs flags. The old keys
	 * stay in the object, and true means at least one key was added.
	 */
	public static boolean addMergedOldSettings(DuskConfigMod configMod, JsonObject json) {
		boolean added = false;

		for (DuskConfigEntry entry : configMod.entries) {
			String name = entry.getName();
			if (json.has(name)) {
				continue;
			}

			String mergedValue = null;
			if (entry.isRgb()) {
				mergedValue = getOldRgbValue(json, name);
			}
			else if (entry.options.containsAll(List.of("Left", "Center", "Right"))) {
				mergedValue = getOldPositionValue(json, name);
			}

			if (mergedValue == null) {
				continue;
			}

			json.addProperty(name, mergedValue);
			added = true;
		}

		return added;
	}

	private static void moveModConfigPaths(Path oldDirectory, Path newDirectory, String modid) {
		// Also carries the .unreadable copy and a directory named after the modid.
		for (String name : List.of(modid + ".json", modid + ".json5", modid + "-common.toml", modid + ".json.unreadable", modid)) {
			moveConfigPath(oldDirectory.resolve(name), newDirectory.resolve(name));
		}
	}

	// Reads the ids a disabled-lists config file used to disable, prefixed with an exclamation mark, then renames the file to show it is old.
	public static String takeDisabledIdsFromFile(String modid, String fileName) {
		// Returns null when the file is missing or cannot be read or moved. Otherwise it returns
		// the comma-joined ids, which may be empty. Example: the line "a, !b ,!c" yields "b,c".
		// The file is renamed even when no ids were found.
		Path filePath = DataFunctions.getConfigDirectoryPath().resolve(modid).resolve(fileName);
		if (!Files.isRegularFile(filePath)) {
			return null;
		}

		List<String> disabledIds = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(filePath, StandardCharsets.UTF_8)) {
				if (line.strip().startsWith("//")) {
					continue;
				}
				for (String rawEntry : line.split(",")) {
					String entry = rawEntry.strip();
					if (entry.startsWith("!")) {
						disabledIds.add(entry.substring(1).strip());
					}
				}
			}
			Files.move(filePath, getOldFilePath(filePath), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException ignored) {
			return null;
		}

		return String.join(",", disabledIds);
	}

	/**
	 * A name without a dot gets "_old" appended; otherwise "_old" is placed between the parts
	 * StringFunctions returns before and after the last dot.
	 */
	private static Path getOldFilePath(Path filePath) {
		String fileName = filePath.getFileName().toString();
		if (!fileName.contains(".")) {
			return filePath.resolveSibling(fileName + "_old");
		}

		String nameWithoutExtension = StringFunctions.getTextBeforeLast(fileName, ".");
		String extension = StringFunctions.getTextAfterLast(fileName, ".");
		return filePath.resolveSibling(nameWithoutExtension + "_old." + extension);
	}

	/**
	 * Directories are merged child by child into the target before the old one is deleted; that
	 * delete fails while anything is left inside, and the error is ignored. Files overwrite an
	 * existing target.
	 */
	private static void moveConfigPath(Path oldPath, Path newPath) {
		if (!Files.exists(oldPath)) {
			return;
		}

		try {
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
		} catch (IOException ignored) {
		}
	}

	/**
	 * Line-based reading: section headers and comments are skipped, and only "key = value" lines
	 * with spaces around "=" are kept, all as flat top-level keys whatever their section. Example:
	 * speed = 1.5 becomes the number 1.5, and name = "a \"b\"" becomes the string a "b". Unquoted,
	 * non-numeric values such as arrays are kept as raw text.
	 */
	private static void convertTomlToJson(Path tomlPath, Path jsonPath) throws IOException {
		JsonObject json = new JsonObject();

		// Trimming each line also removes the carriage return left by Windows line endings.
		for (String line : Files.readString(tomlPath, StandardCharsets.UTF_8).split("\n")) {
			line = line.trim();
			if (line.startsWith("[") || line.startsWith("#")) {
				continue;
			}

			String[] linespl = line.split(" = ", 2);
			if (linespl.length != 2) {
				continue;
			}

			String key = linespl[0];
			String rawValue = linespl[1].strip();

			if (rawValue.equals("true") || rawValue.equals("false")) {
				json.addProperty(key, Boolean.parseBoolean(rawValue));
			}
			else if (NumberFunctions.isNumeric(rawValue)) {
				json.addProperty(key, new BigDecimal(rawValue));
			}
			else if (rawValue.length() >= 2 && rawValue.startsWith("\"") && rawValue.endsWith("\"")) {
				json.addProperty(key, rawValue.substring(1, rawValue.length() - 1).replace("\\\"", "\""));
			}
			else {
				json.addProperty(key, rawValue);
			}
		}

		// The toml file is deleted only after the JSON is written, so a failed write keeps it for
		// the next attempt.
		Files.writeString(jsonPath, gson.toJson(json));
		Files.delete(tomlPath);
	}

	private static String getOldRgbValue(JsonObject json, String name) {
		String red = getOldValue(json, name + "_R");
		String green = getOldValue(json, name + "_G");
		String blue = getOldValue(json, name + "_B");
		if (red == null || green == null || blue == null) {
			return null;
		}
		// Example: Colour_R 255, Colour_G 0 and Colour_B 128 give "255,0,128"; any missing channel
		// gives null.
		return red + "," + green + "," + blue;
	}

	private static String getOldPositionValue(JsonObject json, String name) {
		// The IsLeft key must exist. Left is checked before Center, and Right is the fallback.
		// Example: IsLeft false and IsCenter true give "Center".
		if (getOldValue(json, name + "IsLeft") == null) {
			return null;
		}

		for (String position : List.of("Left", "Center")) {
			if ("true".equalsIgnoreCase(getOldValue(json, name + "Is" + position))) {
				return position;
			}
		}
		return "Right";
	}

	private static String getOldValue(JsonObject json, String key) {
		JsonElement jsonEntry = json.get(key);
		if (jsonEntry == null) {
			return null;
		}
		return ConfigFunctions.getValueString(ConfigFunctions.getEntryValue(jsonEntry));
	}
}
