/*
 * Keeps a mod's enabled state consistent across up to three switches: the collective disabled-mods
 * list, the mod's own enable entry, and an enable entry in any bundle config. syncModSwitches
 * reads the switches into an ordered map and compares them with the last synced values from
 * DuskConfigToggleCache. It picks one result, writes it to every switch that differs, and records
 * the new sync. Once initCollectiveConfig has set collectiveConfigLoaded, reads and writes go
 * through in-memory DuskConfigMod entries. Before that, they go to JSON files under the "serilum"
 * subfolder of the game config directory. onConfigChanged pushes an edit made in one config out to
 * the other switches.
 */
package com.fenveza.collective_common_neoforge.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_forge.config.DuskConfigFile;
import com.fenveza.collective_common_forge.config.DuskConfigMigration;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigToggleCache;
import com.fenveza.collective_common_forge.data.GlobalCaches;
import com.fenveza.collective_common_forge.services.Services;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DuskConfigModToggles {
	public static final String modRegistry = "mod";
	public static final String disabledSerilumModsKey = "disabledSerilumMods";

	public static final String collectiveListSwitch = "collective_list";
	public static final String modConfigSwitch = "mod_config";
	public static final String bundleConfigSwitch = "bundle_config";

	/**
	 * HTML escaping is off, so characters such as < or = in written values stay literal instead of
	 * becoming unicode escapes.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Never holds an id that DuskConfigMod.isAlwaysEnabled accepts, because addKnownMod filters
	 * those out.
	 */
	private static final Set<String> knownModIds = ConcurrentHashMap.newKeySet();
	/**
	 * Selects between the in-memory config path and direct file access in every getter and setter
	 * below.
	 */
	private static volatile boolean collectiveConfigLoaded = false;

	/**
	 * The flag is set only after initConfig returns, so if that call throws, the file-based path
	 * stays in use.
	 */
	public static void initCollectiveConfig() {
		CollectiveConfigHandler.initConfig();
		collectiveConfigLoaded = true;
	}

	public static void addKnownMod(String modid) {
		if (!DuskConfigMod.isAlwaysEnabled(modid)) {
			knownModIds.add(modid);
		}
	}

	/**
	 * Returns a sorted copy, so callers iterate in stable alphabetical order and cannot modify the
	 * set.
	 */
	public static List<String> getKnownModIds() {
		List<String> modids = new ArrayList<>(knownModIds);
		Collections.sort(modids);
		return modids;
	}

	public static List<String> getListableModIds() {
		List<String> modids = new ArrayList<>();
		for (String modid : getKnownModIds()) {
			if (!DuskConfigMod.hasRegisteredContent(modid)) {
				modids.add(modid);
			}
		}

		return modids;
	}

	/**
	 * A mod with a full config always has a screen. Otherwise only a known mod without registered
	 * content gets one.
	 */
	public static boolean hasConfigScreen(String modid) {
		if (DuskConfigMod.configMods.containsKey(modid)) {
			return true;
		}

		return knownModIds.contains(modid) && !DuskConfigMod.hasRegisteredContent(modid);
	}

	public static void addListOnlyMods() {
		for (String modid : getKnownModIds()) {
			if (hasConfigScreen(modid)) {
				DuskConfigMod.addListOnlyMod(modid);
			}
		}
	}

	public static boolean isDisabledInList(Path gameConfigDirectory, String modid) {
		return ConfigFunctions.isInIdList(getDisabledMods(gameConfigDirectory), modid);
	}

	/**
	 * Synchronized so two syncs cannot interleave their reads and writes of the same files and
	 * cache. Always-enabled mods report true without touching any switch.
	 */
	public static synchronized boolean syncModSwitches(Path gameConfigDirectory, String modid, boolean isBundled) {
		if (DuskConfigMod.isAlwaysEnabled(modid)) {
			return true;
		}

		Map<String, Boolean> modSwitches = getModSwitches(gameConfigDirectory, modid, isBundled);
		Map<String, Boolean> lastSyncedSwitches = DuskConfigToggleCache.getLastSyncedSwitches(gameConfigDirectory, modid);
		boolean enabled = getSyncedValue(modSwitches, lastSyncedSwitches);

		setModSwitches(gameConfigDirectory, modid, modSwitches, enabled);
		return enabled;
	}

	public static void disableEverywhere(Path gameConfigDirectory, String modid) {
		// isJarJard decides whether a bundle config switch is read and written for this mod.
		setEnabledEverywhere(gameConfigDirectory, modid, Services.MODLOADER.isJarJard(modid), false);
	}

	public static void onConfigChanged(String modid) {
		Path gameConfigDirectory = DataFunctions.getGameConfigDirectoryPath();
		// An edit to collective's config may have changed the disabled list, so the list value is
		// forced onto every switchable mod.
		if (modid.equals("collective")) {
			for (String switchableModId : getSwitchableModIds()) {
				boolean enabled = !isDisabledInList(gameConfigDirectory, switchableModId);
				setEnabledEverywhere(gameConfigDirectory, switchableModId, Services.MODLOADER.isJarJard(switchableModId), enabled);
			}
			return;
		}

		DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
		if (configMod == null) {
			return;
		}

		// For a bundle config, each entry that names a bundled mod forces that mod's switches,
		// with isBundled always true.
		if (ConfigFunctions.isBundleModId(modid)) {
			for (DuskConfigEntry entry : configMod.entries) {
				String bundledModId = ConfigFunctions.getBundledModId(entry.getName());
				if (bundledModId != null) {
					setEnabledEverywhere(gameConfigDirectory, bundledModId, true, Boolean.TRUE.equals(entry.getValue()));
				}
			}
			return;
		}

		if (configMod.enableEntry != null) {
			setEnabledEverywhere(gameConfigDirectory, modid, Services.MODLOADER.isJarJard(modid), Boolean.TRUE.equals(configMod.enableEntry.getValue()));
		}
	}

	/**
	 * Union of the known mods and every configured mod that has an enable entry. The set removes
	 * duplicates.
	 */
	private static Set<String> getSwitchableModIds() {
		Set<String> modids = new HashSet<>(knownModIds);
		for (DuskConfigMod configMod : DuskConfigMod.configMods.values()) {
			if (configMod.enableEntry != null) {
				modids.add(configMod.modid);
			}
		}

		return modids;
	}

	/**
	 * Unlike syncModSwitches, this ignores the last-synced values and forces the given value.
	 */
	private static void setEnabledEverywhere(Path gameConfigDirectory, String modid, boolean isBundled, boolean enabled) {
		Map<String, Boolean> modSwitches = getModSwitches(gameConfigDirectory, modid, isBundled);
		setModSwitches(gameConfigDirectory, modid, modSwitches, enabled);
	}

	/**
	 * Insertion order (list, mod config, bundle config) fixes the write order in setModSwitches.
	 * Only the list switch is always present. The others are left out when their value is null.
	 */
	private static Map<String, Boolean> getModSwitches(Path gameConfigDirectory, String modid, boolean isBundled) {
		Map<String, Boolean> modSwitches = new LinkedHashMap<>();
		modSwitches.put(collectiveListSwitch, !isDisabledInList(gameConfigDirectory, modid));

		Boolean enabledInModConfig = getModConfigValue(gameConfigDirectory, modid);
		if (enabledInModConfig != null) {
			modSwitches.put(modConfigSwitch, enabledInModConfig);
		}

		if (isBundled) {
			Boolean enabledInBundleConfig = getBundleConfigValue(gameConfigDirectory, modid);
			if (enabledInBundleConfig != null) {
				modSwitches.put(bundleConfigSwitch, enabledInBundleConfig);
			}
		}

		return modSwitches;
	}

	/**
	 * Returns null when neither the loaded config nor the file yields an enable value, so that
	 * switch is left out.
	 */
	private static Boolean getModConfigValue(Path gameConfigDirectory, String modid) {
		if (collectiveConfigLoaded) {
			DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
			if (configMod != null && configMod.enableEntry != null) {
				return Boolean.TRUE.equals(configMod.enableEntry.getValue());
			}
		}

		return ConfigFunctions.getModEnableValue(getSerilumConfigDirectory(gameConfigDirectory), modid);
	}

	/**
	 * A switch changed since the last sync wins. For example, current list=true and
	 * mod_config=false, with last synced list=true and mod_config=true: mod_config is the only
	 * changed value, so the result is false. If nothing changed, the unchanged values decide. If
	 * there is no sync history, all current values are ANDed. Keys missing from the history are
	 * skipped.
	 */
	private static boolean getSyncedValue(Map<String, Boolean> modSwitches, Map<String, Boolean> lastSyncedSwitches) {
		List<Boolean> changedValues = new ArrayList<>();
		List<Boolean> unchangedValues = new ArrayList<>();
		for (Map.Entry<String, Boolean> modSwitch : modSwitches.entrySet()) {
			Boolean lastSyncedValue = lastSyncedSwitches.get(modSwitch.getKey());
			if (lastSyncedValue == null) {
				continue;
			} else if (lastSyncedValue.equals(modSwitch.getValue())) {
				unchangedValues.add(modSwitch.getValue());
			} else {
				changedValues.add(modSwitch.getValue());
			}
		}

		if (!changedValues.isEmpty()) {
			return areAllEnabled(changedValues);
		} else if (!unchangedValues.isEmpty()) {
			return areAllEnabled(unchangedValues);
		}

		return areAllEnabled(modSwitches.values());
	}

	/**
	 * Returns true for an empty collection, since it contains no false.
	 */
	private static boolean areAllEnabled(Collection<Boolean> switchValues) {
		return !switchValues.contains(false);
	}

	/**
	 * Only switches whose value differs are written. The cache still records every key with the
	 * new value.
	 */
	private static void setModSwitches(Path gameConfigDirectory, String modid, Map<String, Boolean> modSwitches, boolean enabled) {
		for (Map.Entry<String, Boolean> modSwitch : modSwitches.entrySet()) {
			if (modSwitch.getValue().equals(enabled)) {
				continue;
			}

			switch (modSwitch.getKey()) {
				// The list stores disabled mods, so the value is inverted here.
				case collectiveListSwitch -> setListed(gameConfigDirectory, modid, !enabled);
				case modConfigSwitch -> setModEnableValue(gameConfigDirectory, modid, enabled);
				case bundleConfigSwitch -> setBundleConfigValue(gameConfigDirectory, modid, enabled);
			}
		}

		DuskConfigToggleCache.setLastSyncedSwitches(gameConfigDirectory, modid, modSwitches.keySet(), enabled);
	}

	private static String getDisabledMods(Path gameConfigDirectory) {
		if (collectiveConfigLoaded) {
			return CollectiveConfigHandler.disabledSerilumMods;
		}

		// Moves collective's config into the serilum folder before reading, so the file read below
		// finds it there. A missing key reads as an empty list.
		DuskConfigMigration.moveToSerilumConfigDirectory(gameConfigDirectory, "collective");
		String disabledMods = ConfigFunctions.getConfigValues(getSerilumConfigDirectory(gameConfigDirectory), "collective").get(disabledSerilumModsKey);
		return disabledMods == null ? "" : disabledMods;
	}

	/**
	 * Returns early when the list already matches. Otherwise the list is rebuilt without blanks or
	 * any case-insensitive match. For example, " a, B ,c" disabling "b" splits and strips to a, B,
	 * c, drops B, and appends "b", giving "a,c,b".
	 */
	private static void setListed(Path gameConfigDirectory, String modid, boolean disabled) {
		if (isDisabledInList(gameConfigDirectory, modid) == disabled) {
			return;
		}

		List<String> disabledIds = new ArrayList<>();
		for (String rawId : getDisabledMods(gameConfigDirectory).split(",")) {
			String id = rawId.strip();
			if (!id.isEmpty() && !id.equalsIgnoreCase(modid)) {
				disabledIds.add(id);
			}
		}

		if (disabled) {
			disabledIds.add(modid.toLowerCase(Locale.ROOT));
		}

		String disabledMods = String.join(",", disabledIds);
		// Updates the in-memory value and writes only that entry of collective's config file.
		if (collectiveConfigLoaded) {
			DuskConfigMod collectiveConfig = DuskConfigMod.configMods.get("collective");
			CollectiveConfigHandler.disabledSerilumMods = disabledMods;
			DuskConfigFile.writeValue(collectiveConfig, collectiveConfig.getEntry(disabledSerilumModsKey));
		} else {
			patchConfigFile(gameConfigDirectory, "collective", disabledSerilumModsKey, disabledMods);
		}
	}

	private static void setModEnableValue(Path gameConfigDirectory, String modid, boolean enabled) {
		// When the mod's config is registered, the file path is never used, even if the config has
		// no enable entry. The value is written only when it actually changes.
		if (collectiveConfigLoaded) {
			DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
			if (configMod != null) {
				if (configMod.enableEntry != null && !Boolean.valueOf(enabled).equals(configMod.enableEntry.getValue())) {
					configMod.enableEntry.setValue(enabled);
					DuskConfigFile.writeValue(configMod, configMod.enableEntry);
				}
				return;
			}
		}

		String enableKey = ConfigFunctions.getModEnableKey(getSerilumConfigDirectory(gameConfigDirectory), modid);
		// A mod whose config file has no enable key is left untouched.
		if (enableKey != null) {
			patchConfigFile(gameConfigDirectory, modid, enableKey, enabled);
		}
	}

	private static Boolean getBundleConfigValue(Path gameConfigDirectory, String modid) {
		// The cache is filled lazily. A miss reloads every bundle's toggles from disk. A mod that
		// is in no bundle stays missing, so each call for it rereads the disk and returns null.
		if (!GlobalCaches.bundleConfigCache.containsKey(modid)) {
			GlobalCaches.bundleConfigCache.putAll(ConfigFunctions.getBundleModToggles(gameConfigDirectory));
		}

		return GlobalCaches.bundleConfigCache.get(modid);
	}

	private static void setBundleConfigValue(Path gameConfigDirectory, String modid, boolean enabled) {
		// Every bundle config file that holds an entry for the mod is updated. Afterwards the
		// cache is set, so later reads skip the disk.
		for (File bundleConfigFile : ConfigFunctions.getBundleConfigFiles(gameConfigDirectory)) {
			String enableKey = getBundleEnableKey(bundleConfigFile, modid);
			if (enableKey != null) {
				setBundleEnableValue(gameConfigDirectory, getBundleModId(bundleConfigFile), enableKey, enabled);
			}
		}

		GlobalCaches.bundleConfigCache.put(modid, enabled);
	}

	private static void setBundleEnableValue(Path gameConfigDirectory, String bundleModId, String enableKey, boolean enabled) {
		if (collectiveConfigLoaded) {
			DuskConfigMod bundleConfig = DuskConfigMod.configMods.get(bundleModId);
			if (bundleConfig != null) {
				DuskConfigEntry enableEntry = bundleConfig.getEntry(enableKey);
				if (enableEntry != null) {
					enableEntry.setValue(enabled);
					DuskConfigFile.writeValue(bundleConfig, enableEntry);
					return;
				}
			}
		}

		// Used when the config is not loaded, the bundle is not registered, or the bundle has no
		// such entry.
		patchConfigFile(gameConfigDirectory, bundleModId, enableKey, enabled);
	}

	/**
	 * Returns the first key whose bundled-mod id matches. A file that cannot be read counts as
	 * having no key.
	 */
	private static String getBundleEnableKey(File bundleConfigFile, String modid) {
		try {
			for (String key : ConfigFunctions.readConfigJson(bundleConfigFile.toPath()).keySet()) {
				if (modid.equals(ConfigFunctions.getBundledModId(key))) {
					return key;
				}
			}
		} catch (Exception ignored) { }

		return null;
	}

	private static String getBundleModId(File bundleConfigFile) {
		// For example, "bundle.json5" becomes "bundle".
		return bundleConfigFile.getName().replace(".json5", "").replace(".json", "");
	}

	/**
	 * Does a read-modify-write on the mod's file. If an existing file cannot be parsed, the method
	 * returns without writing, so the file is not overwritten. A missing file starts from an empty
	 * object.
	 */
	private static void patchConfigFile(Path gameConfigDirectory, String modid, String key, Object value) {
		Path configPath = getConfigFilePath(gameConfigDirectory, modid);
		JsonObject json = new JsonObject();
		if (Files.isRegularFile(configPath)) {
			try {
				json = ConfigFunctions.readConfigJson(configPath);
			} catch (Exception ignored) {
				return;
			}
		}

		JsonElement jsonValue = gson.toJsonTree(value);
		JsonElement existing = json.get(key);
		// An existing nested entry keeps its other members and only its "value" is replaced. Any
		// other shape is replaced by a new object holding just "value".
		if (existing != null && ConfigFunctions.isNestedEntry(existing)) {
			existing.getAsJsonObject().add("value", jsonValue);
		} else {
			JsonObject nested = new JsonObject();
			nested.add("value", jsonValue);
			json.add(key, nested);
		}

		try {
			StringWriter stringWriter = new StringWriter();
			JsonWriter jsonWriter = new JsonWriter(stringWriter);
			// Written with tab indentation. Write failures are ignored, so the file stays as it
			// was.
			jsonWriter.setIndent("\t");
			gson.toJson(json, jsonWriter);

			// Creates the serilum folder when it does not exist yet.
			Files.createDirectories(configPath.getParent());
			Files.writeString(configPath, stringWriter.toString());
		} catch (IOException ignored) { }
	}

	private static Path getConfigFilePath(Path gameConfigDirectory, String modid) {
		// Prefers an existing .json5 file. Otherwise it returns the .json path, even if that file
		// does not exist.
		Path json5Path = getSerilumConfigDirectory(gameConfigDirectory).resolve(modid + ".json5");
		if (Files.isRegularFile(json5Path)) {
			return json5Path;
		}

		return getSerilumConfigDirectory(gameConfigDirectory).resolve(modid + ".json");
	}

	private static Path getSerilumConfigDirectory(Path gameConfigDirectory) {
		return gameConfigDirectory.resolve("serilum");
	}
}
