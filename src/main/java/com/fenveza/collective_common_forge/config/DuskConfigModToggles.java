/*
 * Keeps a mod's on/off state consistent across up to three switches: a comma-separated disabled
 * list in Collective's config, the mod's own enable entry, and an enable entry inside a bundle
 * config. syncModSwitches reads every switch, compares them with the values recorded at the last
 * sync in DuskConfigToggleCache, picks one result, writes it to the switches that disagree and
 * records the new sync. onConfigChanged instead pushes a value just edited in one config out to
 * all switches. Once initCollectiveConfig has set collectiveConfigLoaded, reads and writes use the
 * in-memory DuskConfigMod entries where they exist; before that they parse and patch JSON files
 * under the serilum subdirectory of the game config directory.
 */
package com.fenveza.collective_common_forge.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.fenveza.collective.config.DuskConfigEntry;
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

	/**
	 * Keys of the switch map built by getModSwitches; setModSwitches switches on them, so they
	 * must stay compile-time constants to serve as case labels.
	 */
	public static final String collectiveListSwitch = "collective_list";
	public static final String modConfigSwitch = "mod_config";
	public static final String bundleConfigSwitch = "bundle_config";

	/**
	 * HTML escaping is off so characters such as < or = in written values stay literal in patched
	 * files.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Backed by a ConcurrentHashMap, so adds may overlap with iteration without
	 * ConcurrentModificationException; ids that isAlwaysEnabled accepts are never stored.
	 */
	private static final Set<String> knownModIds = ConcurrentHashMap.newKeySet();
	/**
	 * Chooses between in-memory config entries (true) and direct file access (false); volatile so
	 * a write from one thread is seen by others.
	 */
	private static volatile boolean collectiveConfigLoaded = false;

	public static void initCollectiveConfig() {
		// The flag is set only after initConfig returns, so if it throws, the file-based paths
		// stay in use.
		CollectiveConfigHandler.initConfig();
		collectiveConfigLoaded = true;
	}

	public static void addKnownMod(String modid) {
		if (!DuskConfigMod.isAlwaysEnabled(modid)) {
			knownModIds.add(modid);
		}
	}

	public static List<String> getKnownModIds() {
		// Copying before sorting gives callers a stable alphabetical order and keeps the shared
		// set unchanged.
		List<String> modids = new ArrayList<String>(knownModIds);
		Collections.sort(modids);
		return modids;
	}

	public static List<String> getListableModIds() {
		List<String> modids = new ArrayList<String>();
		for (String modid : getKnownModIds()) {
			if (!DuskConfigMod.hasRegisteredContent(modid)) {
				modids.add(modid);
			}
		}
		return modids;
	}

	public static boolean hasConfigScreen(String modid) {
		if (DuskConfigMod.configMods.containsKey(modid)) {
			return true;
		}
		// Mods with a registered config always qualify; otherwise only known mods without
		// registered content get a list-only screen.
		return knownModIds.contains(modid) && !DuskConfigMod.hasRegisteredContent(modid);
	}

	public static void addListOnlyMods() {
		for (String modid : getKnownModIds()) {
			if (hasConfigScreen(modid)) {
				DuskConfigMod.addListOnlyMod(modid);
			}
		}
	}

	/**
	 * @return Whether Collective's list of switched off mods holds the mod
	 */
	public static boolean isDisabledSerilumMod(String modid) {
		return isDisabledInList(DataFunctions.getGameConfigDirectoryPath(), modid);
	}

	public static boolean isDisabledInList(Path gameConfigDirectory, String modid) {
		return ConfigFunctions.isInIdList(getDisabledMods(gameConfigDirectory), modid);
	}

	/**
	 * Synchronized so two syncs cannot interleave their read, compare and write steps on the same
	 * files and cache. Always-enabled mods skip all reading and writing and report true.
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

	/**
	 * Forces every switch found for the mod to false and records that as the last sync.
	 */
	public static void disableEverywhere(Path gameConfigDirectory, String modid) {
		setEnabledEverywhere(gameConfigDirectory, modid, Services.MODLOADER.isJarJard(modid), false);
	}

	public static void onConfigChanged(String modid) {
		Path gameConfigDirectory = DataFunctions.getGameConfigDirectoryPath();

		// Collective's config holds the disabled list, so after it changes every switchable mod is
		// pushed to match its list state.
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

		if (ConfigFunctions.isBundleModId(modid)) {
			// Each bundle entry whose name maps to a bundled mod id sets that mod everywhere as
			// bundled; any value other than Boolean true counts as disabled.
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

	private static Set<String> getSwitchableModIds() {
		// Known ids plus every registered config with an enable entry; the set drops duplicates.
		Set<String> modids = new HashSet<String>(knownModIds);
		for (DuskConfigMod configMod : DuskConfigMod.configMods.values()) {
			if (configMod.enableEntry != null) {
				modids.add(configMod.modid);
			}
		}
		return modids;
	}

	private static void setEnabledEverywhere(Path gameConfigDirectory, String modid, boolean isBundled, boolean enabled) {
		Map<String, Boolean> modSwitches = getModSwitches(gameConfigDirectory, modid, isBundled);
		setModSwitches(gameConfigDirectory, modid, modSwitches, enabled);
	}

	private static Map<String, Boolean> getModSwitches(Path gameConfigDirectory, String modid, boolean isBundled) {
		// LinkedHashMap keeps the order list, mod config, bundle config, which is also the write
		// order. The list switch is always present, so the map is never empty; the other two
		// appear only when a value is found.
		Map<String, Boolean> modSwitches = new LinkedHashMap<String, Boolean>();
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

	private static Boolean getModConfigValue(Path gameConfigDirectory, String modid) {
		if (collectiveConfigLoaded) {
			DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
			if (configMod != null && configMod.enableEntry != null) {
				return Boolean.TRUE.equals(configMod.enableEntry.getValue());
			}
		}
		// Falls back to reading the file when the config is not loaded or has no enable entry; a
		// null result leaves the mod config switch out of the map.
		return ConfigFunctions.getModEnableValue(getSerilumConfigDirectory(gameConfigDirectory), modid);
	}

	/**
	 * Switches changed since the last sync win over unchanged ones. Example: now {list=true,
	 * mod=false}, last {list=true, mod=true}: only mod changed, changedValues=[false], result
	 * false. If both changed to opposite values the result is false. With no recorded sync at all,
	 * every current value must be true.
	 */
	private static boolean getSyncedValue(Map<String, Boolean> modSwitches, Map<String, Boolean> lastSyncedSwitches) {
		List<Boolean> changedValues = new ArrayList<Boolean>();
		List<Boolean> unchangedValues = new ArrayList<Boolean>();

		for (Map.Entry<String, Boolean> modSwitch : modSwitches.entrySet()) {
			Boolean lastSyncedValue = lastSyncedSwitches.get(modSwitch.getKey());
			if (lastSyncedValue == null) {
				// Switches absent at the last sync do not vote.
				continue;
			}

			if (lastSyncedValue.equals(modSwitch.getValue())) {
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

	private static boolean areAllEnabled(Collection<Boolean> switchValues) {
		// True when no value is false, so an empty collection counts as enabled.
		return !switchValues.contains(false);
	}

	private static void setModSwitches(Path gameConfigDirectory, String modid, Map<String, Boolean> modSwitches, boolean enabled) {
		for (Map.Entry<String, Boolean> modSwitch : modSwitches.entrySet()) {
			// Only switches that disagree with the result are written.
			if (modSwitch.getValue().equals(enabled)) {
				continue;
			}
			switch (modSwitch.getKey()) {
				case collectiveListSwitch:
					// The list stores the inverse, since being listed means disabled.
					setListed(gameConfigDirectory, modid, !enabled);
					break;
				case modConfigSwitch:
					setModEnableValue(gameConfigDirectory, modid, enabled);
					break;
				case bundleConfigSwitch:
					setBundleConfigValue(gameConfigDirectory, modid, enabled);
					break;
				default:
					break;
			}
		}
		// All keys are recorded as synced, including those that already matched and were not
		// written.
		DuskConfigToggleCache.setLastSyncedSwitches(gameConfigDirectory, modid, modSwitches.keySet(), enabled);
	}

	private static String getDisabledMods(Path gameConfigDirectory) {
		if (collectiveConfigLoaded) {
			return CollectiveConfigHandler.disabledSerilumMods;
		}

		// Without the loaded config, Collective's file is first moved into the serilum directory,
		// then read; a missing key yields an empty list.
		DuskConfigMigration.moveToSerilumConfigDirectory(gameConfigDirectory, "collective");
		String disabledMods = ConfigFunctions.getConfigValues(getSerilumConfigDirectory(gameConfigDirectory), "collective").get(disabledSerilumModsKey);
		if (disabledMods == null) {
			return "";
		}
		return disabledMods;
	}

	private static void setListed(Path gameConfigDirectory, String modid, boolean disabled) {
		// Skips the rewrite when the list already matches.
		if (isDisabledInList(gameConfigDirectory, modid) == disabled) {
			return;
		}

		List<String> disabledIds = new ArrayList<String>();
		// Rebuilds the list trimmed, without empty items and without any case-insensitive match of
		// modid, then adds it back once in lower case when disabling. Example: " a, B ,c" with
		// modid "b" disabled gives "a,c,b".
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
		// In-memory path updates the static field and persists just that entry.
		if (collectiveConfigLoaded) {
			DuskConfigMod collectiveConfig = DuskConfigMod.configMods.get("collective");
			CollectiveConfigHandler.disabledSerilumMods = disabledMods;
			DuskConfigFile.writeValue(collectiveConfig, collectiveConfig.getEntry(disabledSerilumModsKey));
			return;
		}

		patchConfigFile(gameConfigDirectory, "collective", disabledSerilumModsKey, disabledMods);
	}

	private static void setModEnableValue(Path gameConfigDirectory, String modid, boolean enabled) {
		// A registered config with no enable entry stops here without touching the file; a
		// matching value is not rewritten.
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

		// When the file has no enable key, nothing is written.
		String enableKey = ConfigFunctions.getModEnableKey(getSerilumConfigDirectory(gameConfigDirectory), modid);
		if (enableKey != null) {
			patchConfigFile(gameConfigDirectory, modid, enableKey, enabled);
		}
	}

	private static Boolean getBundleConfigValue(Path gameConfigDirectory, String modid) {
		// A cache miss reloads every bundle's toggles from disk into the shared cache; the result
		// is still null when no bundle lists the mod.
		if (!GlobalCaches.bundleConfigCache.containsKey(modid)) {
			GlobalCaches.bundleConfigCache.putAll(ConfigFunctions.getBundleModToggles(gameConfigDirectory));
		}
		return GlobalCaches.bundleConfigCache.get(modid);
	}

	private static void setBundleConfigValue(Path gameConfigDirectory, String modid, boolean enabled) {
		// Every bundle file with an entry for the mod is updated, then the cache is set so later
		// reads skip the disk.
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
		patchConfigFile(gameConfigDirectory, bundleModId, enableKey, enabled);
	}

	private static String getBundleEnableKey(File bundleConfigFile, String modid) {
		try {
			JsonObject json = ConfigFunctions.readConfigJson(bundleConfigFile.toPath());
			for (String key : json.keySet()) {
				if (modid.equals(ConfigFunctions.getBundledModId(key))) {
					return key;
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	private static String getBundleModId(File bundleConfigFile) {
		// Bundle id is the file name without extension, e.g. "x.json5" gives "x".
		return bundleConfigFile.getName()
			.replace(".json5", "")
			.replace(".json", "");
	}

	private static void patchConfigFile(Path gameConfigDirectory, String modid, String key, Object value) {
		Path configPath = getConfigFilePath(gameConfigDirectory, modid);
		JsonObject json = new JsonObject();
		// A missing file starts from an empty object; a file that fails to parse is left as it is.
		if (Files.isRegularFile(configPath)) {
			try {
				json = ConfigFunctions.readConfigJson(configPath);
			} catch (Exception ignored) {
				return;
			}
		}

		JsonElement jsonValue = gson.toJsonTree(value);
		JsonElement existing = json.get(key);
		// Nested entries keep their other fields and get only "value" replaced; any other existing
		// value becomes {"value": v}.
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
			// Tab indentation matches the layout the config files are written in elsewhere.
			jsonWriter.setIndent("\t");
			gson.toJson(json, jsonWriter);
			// Creates the serilum directory for a first write; write failures are dropped
			// silently.
			Files.createDirectories(configPath.getParent());
			Files.writeString(configPath, stringWriter.toString());
		} catch (IOException ignored) {
		}
	}

	private static Path getConfigFilePath(Path gameConfigDirectory, String modid) {
		// An existing .json5 file wins; otherwise the .json path is returned whether or not it
		// exists.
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
