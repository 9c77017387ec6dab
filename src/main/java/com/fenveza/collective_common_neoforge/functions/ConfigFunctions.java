/*
 * Reads and writes JSON config values for mods at three levels: the global config directory (with
 * an optional TVE subfolder), per-world data files, and values staged in memory before a world
 * exists. Typed getters that take a server check the world file first. They then fall back to the
 * loaded entries of the registered config mod, and then to the caller's default. Both levels yield
 * nothing when the mod is unregistered or disabled. Config files may be .json5 or .json and may
 * contain trailing commas, and entries may be bare values or objects with a "value" field, so
 * readers go through readConfigJson and getEntryValue. Creation-time values wait in a shared
 * concurrent map until saveWorldCreationValues writes them into the world files.
 */
package com.fenveza.collective_common_neoforge.functions;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.config.DuskConfigMigration;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_forge.objects.IdAmount;
import com.fenveza.collective_common_forge.services.Services;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;

public class ConfigFunctions {
    public static final String serilumConfigFolderName = "serilum";
    public static final String tveConfigFolderName = "TVE";

    /**
     * Keyed by mod id, then by config key. Both levels are concurrent maps, and the inner map is
     * created lazily by putWorldCreationValue.
     */
    private static final Map<String, Map<String, JsonPrimitive>> worldCreationValues = new ConcurrentHashMap<>();

    /**
     * Returns null when the key is absent, because it reads the string map built by
     * getConfigValues.
     */
    public static String getConfigValue(String modId, String valueKey) {
        return getConfigValues(modId).get(valueKey);
    }

    /**
     * Migration runs before the read so that a file still at an older location is found in the
     * config directory.
     */
    public static HashMap<String, String> getConfigValues(String modId) {
        DuskConfigMigration.moveToSerilumConfigDirectory(modId);
        return getConfigValues(DataFunctions.getConfigDirectoryPath(), modId);
    }

    public static String getConfigString(String modId, String key, String def) {
        Object value = getLoadedConfigValue(modId, key);
        // Only a value whose loaded type is String is returned; a Boolean or Integer entry with
        // this key gives the default.
        if (value instanceof String str) return str;
        return def;
    }

    public static String getConfigString(MinecraftServer server, String modId, String key, String def) {
        JsonElement value = getWorldConfigValue(server, modId, key);
        // Any world JSON primitive is accepted and read as a string, so a stored true or 5 comes
        // back as "true" or "5".
        if (value != null && value.isJsonPrimitive()) return value.getAsString();
        return getConfigString(modId, key, def);
    }

    public static boolean getConfigBoolean(String modId, String key, boolean def) {
        Object value = getLoadedConfigValue(modId, key);
        if (value instanceof Boolean b) return b;
        return def;
    }

    public static boolean getConfigBoolean(MinecraftServer server, String modId, String key, boolean def) {
        JsonElement value = getWorldConfigValue(server, modId, key);
        // Only a JSON boolean counts; a string "true" in the world file falls through to the
        // loaded config.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean();
        return getConfigBoolean(modId, key, def);
    }

    public static int getConfigInt(String modId, String key, int def) {
        Object value = getLoadedConfigValue(modId, key);
        if (value instanceof Integer i) return i;
        return def;
    }

    public static int getConfigInt(MinecraftServer server, String modId, String key, int def) {
        JsonElement value = getWorldConfigValue(server, modId, key);
        // Only a JSON number counts, and getAsInt truncates a fractional value such as 2.7 to 2.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) return value.getAsInt();
        return getConfigInt(modId, key, def);
    }

    /**
     * Each call rereads the world file, adds the key and rewrites the whole file.
     */
    public static void setWorldConfigValue(MinecraftServer server, String modId, String key, String value) {
        writeWorldConfigValue(server, modId, key, new JsonPrimitive(value));
    }

    public static void setWorldConfigValue(MinecraftServer server, String modId, String key, boolean value) {
        writeWorldConfigValue(server, modId, key, new JsonPrimitive(value));
    }

    public static void setWorldConfigValue(MinecraftServer server, String modId, String key, int value) {
        writeWorldConfigValue(server, modId, key, new JsonPrimitive(value));
    }

    /**
     * Only staged in memory; nothing reaches disk until saveWorldCreationValues runs with a
     * server.
     */
    public static void setWorldCreationValue(String modId, String key, String value) {
        putWorldCreationValue(modId, key, new JsonPrimitive(value));
    }

    public static void setWorldCreationValue(String modId, String key, boolean value) {
        putWorldCreationValue(modId, key, new JsonPrimitive(value));
    }

    public static void setWorldCreationValue(String modId, String key, int value) {
        putWorldCreationValue(modId, key, new JsonPrimitive(value));
    }

    public static void saveWorldCreationValues(MinecraftServer server) {
        // An initialized overworld means the world already existed, so staged values are applied
        // only on first creation and never overwrite an existing world's file.
        if (server.getWorldData().overworldData().isInitialized()) return;

        for (Map.Entry<String, Map<String, JsonPrimitive>> modCfgValue : worldCreationValues.entrySet()) {
            for (Map.Entry<String, JsonPrimitive> cfgValue : modCfgValue.getValue().entrySet()) {
                writeWorldConfigValue(server, modCfgValue.getKey(), cfgValue.getKey(), cfgValue.getValue());
            }
        }
    }

    private static void putWorldCreationValue(String modId, String key, JsonPrimitive value) {
        // computeIfAbsent creates the inner map once per mod id, and a repeated key overwrites the
        // earlier value.
        worldCreationValues.computeIfAbsent(modId, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    private static Object getLoadedConfigValue(String modId, String key) {
        DuskConfigMod configMod = getEnabledConfigMod(modId);
        if (configMod == null) return null;
        for (DuskConfigEntry entry : configMod.entries) {
            // Matches by exact entry name and returns the first match; with no match, or with no
            // enabled mod, the result is null and the typed getters use their default.
            if (entry.getName().equals(key)) return entry.getValue();
        }
        return null;
    }

    private static JsonElement getWorldConfigValue(MinecraftServer server, String modId, String key) {
        // A disabled or unregistered mod ignores its world file, so world overrides are skipped
        // just as the loaded values are.
        if (getEnabledConfigMod(modId) == null) return null;
        return getWorldConfigJson(server, modId).get(key);
    }

    private static DuskConfigMod getEnabledConfigMod(String modId) {
        DuskConfigMod configMod = DuskConfigMod.configMods.get(modId);
        // A mod is treated as disabled if its own flag is set or if the mod toggles list it as a
        // disabled Serilum mod.
        if (configMod == null || configMod.isDisabled || DuskConfigModToggles.isDisabledSerilumMod(modId)) return null;
        return configMod;
    }

    private static JsonObject getWorldConfigJson(MinecraftServer server, String modId) {
        Path path = getWorldConfigPath(server, modId);
        // A missing or unreadable world file acts as an empty object, so reads find nothing and
        // the next write starts a new file.
        if (!Files.isRegularFile(path)) return new JsonObject();
        try {
            return readConfigJson(path);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static void writeWorldConfigValue(MinecraftServer server, String modId, String key, JsonPrimitive jsonPrimitive) {
        // Read, modify and rewrite keeps the other keys in the world file intact.
        JsonObject json = getWorldConfigJson(server, modId);
        json.add(key, jsonPrimitive);

        File configFile = getWorldConfigPath(server, modId).toFile();
        // Creates the data/<modId> directories the first time a world value is written.
        configFile.getParentFile().mkdirs();
        writeJsonFile(configFile, json);
    }

    /**
     * Pretty-prints the whole object and replaces the file's contents; an IOException is
     * swallowed, leaving the write silently undone.
     */
    private static void writeJsonFile(File file, JsonObject json) {
        try {
            PrintWriter pw = new PrintWriter(file, StandardCharsets.UTF_8);
            String jsonString = new GsonBuilder().setPrettyPrinting().create().toJson(json);
            pw.println(jsonString);
            pw.close();
        } catch (IOException ignored) {
        }
    }

    private static Path getWorldConfigPath(MinecraftServer server, String modId) {
        // For example, mod id "abc" resolves to <world>/data/abc/config.json.
        return Path.of(WorldFunctions.getWorldPath(server), "data", modId, "config.json");
    }

    public static List<String> getRawConfigValues(String modId) {
        return getRawConfigValues(modId, false);
    }

    public static List<String> getRawConfigValues(String modId, boolean parentIsTve) {
        DuskConfigMigration.moveToSerilumConfigDirectory(modId);

        List<String> values = new ArrayList<>();

        JsonObject json = getConfigJson(getConfigDirectoryPath(parentIsTve), modId);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String name = entry.getKey();
            // The "//" key is skipped so that it never appears as a value.
            if (name.equals("//")) continue;

            JsonElement value = getEntryValue(entry.getValue());
            String valueString = getValueString(value);
            // String values are wrapped in quotes, so {"Name": "x", "Count": 3} yields the lines
            // "Name": "x" and "Count": 3.
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) valueString = "\"" + valueString + "\"";
            values.add("\"" + name + "\": " + valueString);
        }
        return values;
    }

    public static HashMap<String, String> getDictValues(String modId) {
        return getDictValues(modId, false);
    }

    public static HashMap<String, String> getDictValues(String modId, boolean parentIsTve) {
        DuskConfigMigration.moveToSerilumConfigDirectory(modId);
        return getConfigValues(getConfigDirectoryPath(parentIsTve), modId);
    }

    public static boolean isModEnabled(String modId) {
        return isModEnabled(DataFunctions.getGameConfigDirectoryPath(), modId);
    }

    public static boolean isModEnabled(Path gameConfigPath, String modId) {
        return isModEnabled(gameConfigPath, modId, Services.MODLOADER.isJarJard(modId));
    }

    public static boolean isModEnabled(Path gameConfigPath, String modId, boolean isJarJard) {
        DuskConfigMigration.moveToSerilumConfigDirectory(gameConfigPath, modId);
        return DuskConfigModToggles.syncModSwitches(gameConfigPath, modId, isJarJard);
    }

    public static Boolean getModEnableValue(Path dirPath, String modId) {
        JsonObject json = getConfigJson(dirPath, modId);
        String enableKey = getModEnableKey(json);
        if (enableKey == null) return null;

        // Null means the file has no "Enable " key. Otherwise any value except a case-insensitive
        // "false" counts as enabled, including an empty string from a JSON null.
        return !getValueString(getEntryValue(json.get(enableKey))).equalsIgnoreCase("false");
    }

    public static String getModEnableKey(String modId) {
        return getModEnableKey(DataFunctions.getConfigDirectoryPath(), modId);
    }

    public static String getModEnableKey(Path dirPath, String modId) {
        return getModEnableKey(getConfigJson(dirPath, modId));
    }

    public static boolean isInIdList(String idListString, String targetId) {
        // The part after the first colon is kept; for an id with no colon, indexOf gives -1 and
        // the whole id is kept.
        String targetPath = targetId.substring(targetId.indexOf(':') + 1);

        for (String rawIdString : idListString.split(",")) {
            String idString = rawIdString.strip().toLowerCase(Locale.ROOT);
            if (idString.isEmpty()) continue;

            String compareId = targetPath;
            // A list item with a namespace is compared against the full id, and one without a
            // namespace against the path only. So "oak_log" matches "minecraft:oak_log", while
            // "other:oak_log" does not.
            if (idString.contains(":")) {
                compareId = targetId;
            }

            // Quoting makes the item literal, and each * closes the quote, inserts .*, and reopens
            // it. For example, "*_log" becomes \Q\E.*\Q_log\E, which matches "oak_log". The match
            // must cover the whole string.
            String regexPattern = Pattern.quote(idString).replace("*", "\\E.*\\Q");
            if (compareId.matches(regexPattern)) return true;
        }
        return false;
    }

    public static List<IdAmount> getIdAmounts(String idListString) {
        List<IdAmount> idAmounts = new ArrayList<>();
        for (String rawIdString : idListString.split(",")) {
            IdAmount idAmount = new IdAmount(rawIdString);
            // Items whose parsed id is empty are dropped, so blank items between commas add
            // nothing.
            if (!idAmount.id.isEmpty()) idAmounts.add(idAmount);
        }
        return idAmounts;
    }

    public static HashMap<String, Boolean> getBundleModToggles(Path gameConfigPath) {
        HashMap<String, Boolean> modToggles = new HashMap<>();

        for (File bundleFile : getBundleConfigFiles(gameConfigPath)) {
            try {
                for (Map.Entry<String, JsonElement> entry : readConfigJson(bundleFile.toPath()).entrySet()) {
                    String modId = getBundledModId(entry.getKey());
                    if (modId == null) continue;
                    // The value must be exactly "true" to count as enabled. A file that fails to
                    // parse is skipped, and a mod id found in several bundle files keeps the value
                    // from the last file read.
                    modToggles.put(modId, getValueString(getEntryValue(entry.getValue())).equals("true"));
                }
            } catch (Exception ignored) {
            }
        }
        return modToggles;
    }

    public static List<File> getBundleConfigFiles(Path gameConfigPath) {
        List<File> files = new ArrayList<>();

        DuskConfigMigration.moveBundleConfigFiles(gameConfigPath);

        // listFiles returns null when the serilum folder does not exist, which gives an empty
        // result.
        File[] fileList = gameConfigPath.resolve(serilumConfigFolderName).toFile().listFiles();
        if (fileList == null) return files;

        for (File file : fileList) {
            String fileName = file.getName();
            if (!isBundleConfigFile(fileName)) continue;
            // A .json file is skipped when a file with the same name plus "5" exists, so the
            // .json5 version is preferred and the same bundle is not read twice.
            if (fileName.endsWith(".json") && new File(file.getPath() + '5').isFile()) continue;
            files.add(file);
        }
        return files;
    }

    public static String getBundledModId(String configKey) {
        // Spaces are removed and the key lowercased before the prefix is checked; for example,
        // "Enable Tree Harvester" becomes "treeharvester".
        String cleanedKey = configKey.replace(" ", "").toLowerCase(Locale.ROOT);
        if (!cleanedKey.startsWith("enable")) return null;
        return cleanedKey.replaceFirst("enable", "");
    }

    public static boolean isBundleModId(String modId) {
        return modId.startsWith("serilum") && modId.contains("bundle");
    }

    public static boolean isBundleConfigFile(String fileName) {
        return fileName.startsWith("serilum") && fileName.contains("bundle") && (fileName.endsWith(".json") || fileName.endsWith(".json5"));
    }

    public static JsonObject readConfigJson(Path path) throws IOException {
        String jsonContentString;
        try {
            // Files that are not valid UTF-8 are read again as ISO-8859-1, which decodes any byte
            // sequence.
            jsonContentString = Files.readString(path);
        } catch (MalformedInputException ignored) {
            jsonContentString = Files.readString(path, StandardCharsets.ISO_8859_1);
        }
        // Removes a comma that comes directly before } or ] (whitespace allowed between them),
        // which JSON5 permits and the strict parser rejects; for example, {"a": 1,} becomes {"a":
        // 1}. A file whose top level is not an object throws here.
        String cleanedJsonString = jsonContentString.replaceAll(",(\\s*[}\\]])", "$1");
        return JsonParser.parseString(cleanedJsonString).getAsJsonObject();
    }

    public static boolean isNestedEntry(JsonElement entry) {
        // An object counts as a wrapped entry only when it has a "value" field; other objects are
        // returned whole by getEntryValue.
        return entry.isJsonObject() && entry.getAsJsonObject().has("value");
    }

    public static JsonElement getEntryValue(JsonElement entry) {
        if (isNestedEntry(entry)) return entry.getAsJsonObject().get("value");
        return entry;
    }

    public static String getValueString(JsonElement value) {
        // JSON null becomes an empty string, primitives become their text, and arrays and objects
        // become their compact JSON form.
        if (value.isJsonNull()) return "";
        if (value.isJsonPrimitive()) return value.getAsString();
        return value.toString();
    }

    public static HashMap<String, String> getConfigValues(Path dirPath, String modId) {
        HashMap<String, String> values = new HashMap<>();

        JsonObject json = getConfigJson(dirPath, modId);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String name = entry.getKey();
            // Keys are kept unchanged, and the "//" key is left out.
            if (name.equals("//")) continue;
            values.put(name, getValueString(getEntryValue(entry.getValue())));
        }
        return values;
    }

    private static JsonObject getConfigJson(Path dirPath, String modId) {
        // The .json5 file is preferred and .json is used only when no .json5 file exists; if
        // neither can be read, the result is an empty object.
        Path configPath = dirPath.resolve(modId + ".json5");
        if (!Files.isRegularFile(configPath)) {
            configPath = dirPath.resolve(modId + ".json");
        }

        try {
            return readConfigJson(configPath);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String getModEnableKey(JsonObject json) {
        for (String key : json.keySet()) {
            // Returns the first key, in file order, that starts with "Enable " with its capital
            // letter and trailing space.
            if (key.startsWith("Enable ")) return key;
        }
        return null;
    }

    private static Path getConfigDirectoryPath(boolean parentIsTve) {
        // TVE configs live in a TVE subfolder of the normal config directory.
        if (parentIsTve) {
            return DataFunctions.getConfigDirectoryPath().resolve(tveConfigFolderName);
        }
        return DataFunctions.getConfigDirectoryPath();
    }
}
