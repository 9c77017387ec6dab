/*
 * Describes one mod's config: its name, id, JSON path and ordered entries, registered by mod id in
 * a shared map. Three constructors make three kinds. A full mod takes its entries from fields
 * annotated DuskConfig.Entry, plus an optional leading "Enable <name>" entry. A disabled mod holds
 * only that enable entry, set to false. A list-only mod takes its enable value from the toggle
 * list. DuskConfigFile reads isDisabled and isListOnly to choose how to load and save, and
 * getActiveEntries hides the enable entry for mods that register game content.
 */
package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.services.Services;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class DuskConfigMod {
    /**
     * addListOnlyMod reuses an existing mapping, while addDisabledMod replaces one.
     */
    public static final Map<String, DuskConfigMod> configMods = new ConcurrentHashMap<>();
    public static final String enableKeyPrefix = "Enable ";
    /**
     * Namespace cache checked against the summed registry size; -1 forces the first computation.
     */
    private static volatile Set<String> contentNamespaces = Set.of();
    private static volatile int contentNamespacesRegistrySize = -1;

    public final String name;
    public final String modid;
    public final Path path;
    public final List<DuskConfigEntry> entries = new ArrayList<>();
    /**
     * Filled by DuskConfigFile.load with names of entries missing from the file.
     */
    public final Set<String> entriesNewInFile = new HashSet<>();
    public final DuskConfigEntry enableEntry;
    public final boolean isDisabled;
    public final boolean isListOnly;

    public DuskConfigMod(String name, String modid, Class<?> configClass) {
        this.name = name;
        this.modid = modid;
        this.path = DataFunctions.getConfigDirectoryPath().resolve(modid + ".json");
        this.isDisabled = false;
        this.isListOnly = false;

        // Descriptions come from a static configMetaData field mapping field names to lines; a
        // field without one gets an empty description.
        HashMap<String, List<String>> configMetaData = getConfigMetaData(configClass);
        for (Field field : configClass.getDeclaredFields()) {
            if (!field.isAnnotationPresent(DuskConfig.Entry.class)) {
                continue;
            }
            List<String> description = configMetaData.getOrDefault(field.getName(), new ArrayList<>());
            this.entries.add(new DuskConfigEntry(field, description));
        }

        // canBeDisabled scans the entries, so it must run after the field loop.
        if (canBeDisabled()) {
            this.enableEntry = createEnableEntry(name);
            // Index 0 keeps the enable entry first.
            this.entries.add(0, this.enableEntry);
        }
        else {
            this.enableEntry = null;
        }
    }

    private DuskConfigMod(String name, String modid) {
        this.name = name;
        this.modid = modid;
        this.path = DataFunctions.getConfigDirectoryPath().resolve(modid + ".json");
        this.isDisabled = true;
        this.isListOnly = false;

        this.enableEntry = createEnableEntry(name);
        // Starts false; DuskConfigFile may later replace it with the value stored in the file.
        this.enableEntry.setValue(false);
        this.entries.add(this.enableEntry);
    }

    private DuskConfigMod(String name, String modid, boolean enabled) {
        this.name = name;
        this.modid = modid;
        this.path = DataFunctions.getConfigDirectoryPath().resolve(modid + ".json");
        this.isDisabled = false;
        this.isListOnly = true;

        this.enableEntry = createEnableEntry(name);
        this.enableEntry.setValue(enabled);
        this.entries.add(this.enableEntry);
    }

    /**
     * An existing mapping of any kind is returned as-is, without checking the toggle list.
     */
    public static DuskConfigMod addListOnlyMod(String modid) {
        DuskConfigMod configMod = configMods.get(modid);
        if (configMod != null) {
            return configMod;
        }

        boolean enabled = !DuskConfigModToggles.isDisabledInList(DataFunctions.getGameConfigDirectoryPath(), modid);
        configMod = new DuskConfigMod(Services.MODLOADER.getModName(modid), modid, enabled);
        configMods.put(modid, configMod);
        return configMod;
    }

    /**
     * With no enable key nothing is registered. Otherwise the name is the key minus "Enable ", so
     * "Enable Foo" gives "Foo".
     */
    public static void addDisabledMod(String modid) {
        String enableKey = ConfigFunctions.getModEnableKey(modid);
        if (enableKey == null) {
            return;
        }
        String name = enableKey.substring(enableKeyPrefix.length());
        configMods.put(modid, new DuskConfigMod(name, modid));
    }

    /**
     * Linear search returning the first exact name match, or null.
     */
    public DuskConfigEntry getEntry(String name) {
        for (DuskConfigEntry entry : this.entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first two returns hand back the live entries list; the last returns a copy without the
     * enable entry. So the toggle stays visible for mods with no registered content.
     */
    public List<DuskConfigEntry> getActiveEntries() {
        if (this.enableEntry == null || this.isDisabled || this.isListOnly) {
            return this.entries;
        }

        if (!hasRegisteredContent(this.modid)) {
            return this.entries;
        }

        List<DuskConfigEntry> activeEntries = new ArrayList<>(this.entries);
        activeEntries.remove(this.enableEntry);
        return activeEntries;
    }

    public static boolean isAlwaysEnabled(String modid) {
        return modid.equals("collective") || modid.equals("hideexperimentalwarning") || ConfigFunctions.isBundleModId(modid);
    }

    /**
     * A mod with its own enable setting gets no extra entry. Example: name "Better Foo!" gives
     * "enableBetterFoo", which matches an entry named "EnableBetterFoo" since the comparison
     * ignores case.
     */
    private boolean canBeDisabled() {
        if (isAlwaysEnabled(this.modid)) {
            return false;
        }

        String enableFieldName = "enable" + this.name.replaceAll("[^a-zA-Z0-9]", "");
        for (DuskConfigEntry entry : this.entries) {
            if (entry.getName().equalsIgnoreCase(enableFieldName)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRegisteredContent(String modid) {
        // The summed size of the four registries is a cheap change signal; the namespace set is
        // rebuilt only when it differs from the cached size.
        int contentRegistrySize = BuiltInRegistries.BLOCK.size() + BuiltInRegistries.ITEM.size() + BuiltInRegistries.ENTITY_TYPE.size() + BuiltInRegistries.SOUND_EVENT.size();
        if (contentRegistrySize != contentNamespacesRegistrySize) {
            contentNamespaces = getContentNamespaces();
            contentNamespacesRegistrySize = contentRegistrySize;
        }
        return contentNamespaces.contains(modid);
    }

    private static Set<String> getContentNamespaces() {
        Set<String> namespaces = new HashSet<>();

        List<Set<Identifier>> contentIds = Arrays.asList(
                BuiltInRegistries.BLOCK.keySet(),
                BuiltInRegistries.ITEM.keySet(),
                BuiltInRegistries.ENTITY_TYPE.keySet(),
                BuiltInRegistries.SOUND_EVENT.keySet()
        );

        for (Set<Identifier> ids : contentIds) {
            for (Identifier id : ids) {
                namespaces.add(id.getNamespace());
            }
        }
        return namespaces;
    }

    private static DuskConfigEntry createEnableEntry(String name) {
        List<String> description = Arrays.asList("Whether " + name + " is enabled. When disabled, none of its features run and its other settings are hidden. Takes effect after a restart.");
        return new DuskConfigEntry(enableKeyPrefix + name, description, true);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, List<String>> getConfigMetaData(Class<?> configClass) {
        try {
            // Read as a static field via get(null); any exception or non-HashMap value yields an
            // empty map.
            Object configMetaData = configClass.getDeclaredField("configMetaData").get(null);
            if (configMetaData instanceof HashMap) {
                return (HashMap<String, List<String>>) configMetaData;
            }
        }
        catch (Exception ignored) {
        }
        return new HashMap<>();
    }
}
