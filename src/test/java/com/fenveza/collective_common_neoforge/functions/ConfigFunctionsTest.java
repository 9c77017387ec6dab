/*
 * Checks that a mod's enable switch, collective's disabledSerilumMods list and the
 * serilumbundle.json file follow one another, in both directions. It also checks ConfigFunctions'
 * typed getters, per-world values, id-list matching and raw value access. One game is started for
 * the class, and tests that set the static disabledSerilumMods string put it back to ""
 * themselves.
 */
package com.fenveza.collective_common_neoforge.functions;

import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_forge.config.DuskConfig;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_forge.data.GlobalCaches;
import com.fenveza.collective_common_forge.objects.IdAmount;

import example.ExampleConfig;
import example.ExampleGame;
import modloader.ModLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Mod switches and the config values API.
 */
class ConfigFunctionsTest {
	@TempDir
	static Path gameDirectory;
	static Path configDirectory;
	static Path serilum;

	@BeforeAll
	static void startGame() {
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
		configDirectory = gameDirectory.resolve("config");
		serilum = configDirectory.resolve("serilum");
	}

	private static DuskConfigMod example() {
		return DuskConfigMod.configMods.get("example");
	}

	@Test
	void aChangedSwitchIsFollowedByTheOthers() throws Exception {
		assertTrue(ConfigFunctions.isModEnabled("example"));

		// Switching the entry off adds "example" to the disabled list and writes collective.json.
		example().enableEntry.setValue(false);
		assertFalse(ConfigFunctions.isModEnabled("example"));
		assertTrue(DuskConfigModToggles.isDisabledSerilumMod("example"));
		assertTrue(ConfigFunctions.readConfigJson(serilum.resolve("collective.json")).toString().contains("example"));

		// Clearing the list turns the entry back on, and getModEnableValue then reads true from
		// the mod's own file.
		CollectiveConfigHandler.disabledSerilumMods = "";
		assertTrue(ConfigFunctions.isModEnabled("example"));
		assertEquals(true, example().enableEntry.getValue());
		assertTrue(ConfigFunctions.getModEnableValue(serilum, "example"));

		// Collective itself stays enabled even when it appears in the list.
		CollectiveConfigHandler.disabledSerilumMods = "collective";
		assertTrue(ConfigFunctions.isModEnabled("collective"));
		CollectiveConfigHandler.disabledSerilumMods = "";

		// A bundle file switches the mod inside another mod's jar; an edit is read at the next start.
		Files.writeString(serilum.resolve("serilumbundle.json"), "{\"Enable Example List\": {\"value\": true}}");
		assertTrue(ConfigFunctions.isModEnabled("examplelist"));
		Files.writeString(serilum.resolve("serilumbundle.json"), "{\"Enable Example List\": {\"value\": false}}");
		// Bundle values are cached after the first read, so the cache is cleared to see the second
		// edit.
		GlobalCaches.bundleConfigCache.clear();
		assertFalse(ConfigFunctions.isModEnabled("examplelist"));
		assertTrue(DuskConfigModToggles.isDisabledSerilumMod("examplelist"));
		assertEquals(false, ConfigFunctions.getBundleModToggles(configDirectory).get("examplelist"));
	}

	@Test
	void savingAConfigSwitchesTheModsItNames() throws Exception {
		CollectiveConfigHandler.disabledSerilumMods = "example";
		// Writing collective's config with "example" listed switches example's entry off and
		// stores false in its file.
		DuskConfig.write("collective");
		assertEquals(false, example().enableEntry.getValue());
		assertEquals(false, ConfigFunctions.getModEnableValue(serilum, "example"));

		example().enableEntry.setValue(true);
		// Writing example's config with the entry on removes it from the list again, leaving "".
		DuskConfig.write("example");
		assertFalse(DuskConfigModToggles.isDisabledSerilumMod("example"));
		assertEquals("", ConfigFunctions.getConfigValues("collective").get("disabledSerilumMods"));
	}

	@Test
	void typedGettersAndWorldValues() throws Exception {
		assertEquals("Welcome!", ConfigFunctions.getConfigString("example", "welcomeText", "x"));
		assertEquals(16, ConfigFunctions.getConfigInt("example", "stackSize", 0));
		assertTrue(ConfigFunctions.getConfigBoolean("example", "showWelcome", false));
		// Each getter returns the given default for an unknown key, for a value of the wrong type
		// (text read as an int gives 7) and for an unknown mod.
		assertEquals("x", ConfigFunctions.getConfigString("example", "unknown", "x"));
		assertEquals(7, ConfigFunctions.getConfigInt("example", "welcomeText", 7));
		assertEquals("x", ConfigFunctions.getConfigString("unknownmod", "welcomeText", "x"));

		IntegratedServer server = IntegratedServer.start(Minecraft.getInstance(), "values");
		assertEquals("Welcome!", ConfigFunctions.getConfigString(server, "example", "welcomeText", "x"));
		// World values are stored in data/example/config.json inside the world and take precedence
		// over the global values for that server.
		ConfigFunctions.setWorldConfigValue(server, "example", "welcomeText", "Hello");
		ConfigFunctions.setWorldConfigValue(server, "example", "stackSize", 3);
		assertEquals("Hello", ConfigFunctions.getConfigString(server, "example", "welcomeText", "x"));
		assertEquals(3, ConfigFunctions.getConfigInt(server, "example", "stackSize", 0));
		assertTrue(Files.readString(server.getWorldPath().resolve("data/example/config.json")).contains("\"stackSize\": 3"));

		// For a disabled mod the world getter returns the default instead of the stored value.
		CollectiveConfigHandler.disabledSerilumMods = "example";
		assertEquals("x", ConfigFunctions.getConfigString(server, "example", "welcomeText", "x"));
		CollectiveConfigHandler.disabledSerilumMods = "";
	}

	@Test
	void idListsAndRawValues() {
		// Entries are comma separated and trimmed, and "*" matches within an id. A bare or
		// upper-case name such as "STONE" matches "minecraft:stone". A pattern must cover the
		// whole id, so "*_log" misses "oak_log_x".
		assertTrue(ConfigFunctions.isInIdList("minecraft:*_log, dirt", "minecraft:oak_log"));
		assertTrue(ConfigFunctions.isInIdList("STONE", "minecraft:stone"));
		assertFalse(ConfigFunctions.isInIdList("other:stone", "minecraft:stone"));
		assertFalse(ConfigFunctions.isInIdList("*_log", "minecraft:oak_log_x"));

		// "=3" has no id and is dropped. An id without an amount gets a maximum of 1.
		List<IdAmount> idAmounts = ConfigFunctions.getIdAmounts("minecraft:bread=2-4, minecraft:egg, =3");
		assertEquals(2, idAmounts.size());
		assertEquals(2, idAmounts.get(0).minimum);
		assertEquals(4, idAmounts.get(0).maximum);
		assertEquals(1, idAmounts.get(1).maximum);

		// Raw values are JSON text with a space after each colon.
		assertTrue(ConfigFunctions.getRawConfigValues("example").contains("\"welcomeText\": \"" + ExampleConfig.welcomeText + "\""));
		assertEquals(String.valueOf(ExampleConfig.stackSize), ConfigFunctions.getDictValues("example").get("stackSize"));
		// Collective has no enable entry, so its value is null.
		assertNull(ConfigFunctions.getModEnableValue(serilum, "collective"));
	}
}
