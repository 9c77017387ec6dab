/*
 * Checks how config JSON files under config/serilum are written when a mod registers, repaired
 * when loaded, and migrated from TOML, JSON5, folder and id-list layouts. One game is started for
 * the whole class in a temporary directory. Each test then calls DuskConfig.init with the
 * TestConfig fields under its own mod id and reads the result back through
 * ConfigFunctions.readConfigJson. TestConfig's fields are static and the directory is shared, so
 * resetTestConfig restores the defaults before each test.
 */
package com.fenveza.collective_common_forge.config;

import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.google.gson.JsonObject;

import example.ExampleGame;
import modloader.ModLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Config files: written at registration, repaired on load, migrated from older layouts.
 */
class ConfigFileTest {
	@TempDir
	static Path gameDirectory;
	static Path serilum;

	/**
	 * The entry rules here drive the repair cases: amount must lie in 0..10, glowColour must be an
	 * RGB triple and position must be one of three options.
	 */
	public static class TestConfig {
		@DuskConfig.Entry(min = 0, max = 10) public static int amount = 5;
		@DuskConfig.Entry(rgb = true) public static String glowColour = "1,2,3";
		@DuskConfig.Entry(options = {"Left", "Center", "Right"}) public static String position = "Right";
		@DuskConfig.Entry public static boolean flag = true;
	}

	@BeforeAll
	static void startGame() {
		// Starting the game registers the example mods, so example.json and collective.json
		// already exist before any test reads them.
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
		serilum = gameDirectory.resolve("config/serilum");
	}

	@BeforeEach
	void resetTestConfig() {
		// DuskConfig.init reads file values into these fields, and a value left by an earlier test
		// would otherwise change what a later one loads or writes.
		TestConfig.amount = 5;
		TestConfig.glowColour = "1,2,3";
		TestConfig.position = "Right";
		TestConfig.flag = true;
	}

	private static JsonObject read(String fileName) throws Exception {
		return ConfigFunctions.readConfigJson(serilum.resolve(fileName));
	}

	@Test
	void registeringWritesTheFileWithHeaderCommentsAndEnableEntry() throws Exception {
		JsonObject json = read("example.json");
		// The top-level "//" key holds a header, while each entry's own "//" key ends with its
		// bounds or lists its options.
		assertEquals("These settings are easier to change in-game! Mod List -> Example Mod -> Config", json.get("//").getAsString());
		assertTrue(json.getAsJsonObject("stackSize").get("//").getAsString().endsWith("min: 1, max: 64"));
		assertTrue(json.getAsJsonObject("hudCorner").get("//").getAsString().contains("options: TOP_LEFT, TOP_RIGHT"));
		assertEquals(16, json.getAsJsonObject("stackSize").get("value").getAsInt());
		assertTrue(json.getAsJsonObject("Enable Example Mod").get("value").getAsBoolean());
		// Only mods other than collective get an "Enable ..." switch entry in their file.
		assertFalse(read("collective.json").keySet().stream().anyMatch(key -> key.startsWith("Enable ")));
	}

	@Test
	void loadingRepairsInvalidValuesAndUnknownKeys() throws Exception {
		Files.createDirectories(serilum);
		// Worked cases: amount 99 is above max 10 and falls back to 5. The bare "300,0,0" is
		// outside the RGB range and falls back to "1,2,3". "center" is matched to the option
		// "Center" regardless of case. The bare false for flag is kept. The unknown oldKey is
		// dropped from the rewritten file.
		Files.writeString(serilum.resolve("repair.json"), "{\"amount\": {\"value\": 99}, \"glowColour\": \"300,0,0\", \"position\": \"center\", \"flag\": false, \"oldKey\": 1}");
		DuskConfig.init("Repair", "repair", TestConfig.class);

		JsonObject json = read("repair.json");
		assertEquals(5, TestConfig.amount);
		assertEquals("1,2,3", TestConfig.glowColour);
		assertEquals("Center", TestConfig.position);
		assertFalse(TestConfig.flag);
		assertFalse(json.has("oldKey"));
		assertEquals(5, json.getAsJsonObject("amount").get("value").getAsInt());
	}

	@Test
	void anUnreadableFileIsKeptAsideAndAValidFileIsLeftAlone() throws Exception {
		Files.createDirectories(serilum);
		Files.writeString(serilum.resolve("broken.json"), "{ not json");
		// Set before init so the rewritten file visibly holds the field's current value, 7, rather
		// than the declared default.
		TestConfig.amount = 7;
		DuskConfig.init("Broken", "broken", TestConfig.class);
		assertEquals("{ not json", Files.readString(serilum.resolve("broken.json.unreadable")));
		assertEquals(7, read("broken.json").getAsJsonObject("amount").get("value").getAsInt());

		// A second load of a file that is already valid must leave its text byte for byte as it
		// was.
		String valid = Files.readString(serilum.resolve("broken.json"));
		DuskConfigFile.load(DuskConfigMod.configMods.get("broken"));
		assertEquals(valid, Files.readString(serilum.resolve("broken.json")));
	}

	@Test
	void oldFilesAndSettingsAreMigrated() throws Exception {
		Path config = gameDirectory.resolve("config");
		Files.createDirectories(config.resolve("TVE"));
		// The R, G and B keys are joined into "10,20,30", and the string flags positionIsLeft and
		// positionIsCenter pick the option "Center".
		Files.writeString(config.resolve("tomlmod-common.toml"), "[general]\n# comment\namount = 3\nglowColour_R = 10\nglowColour_G = 20\nglowColour_B = 30\npositionIsLeft = \"false\"\npositionIsCenter = \"true\"\nflag = false\n");
		Files.writeString(config.resolve("TVE/tomlmod.json"), "{}");
		Files.writeString(config.resolve("serilumbundle.json"), "{\"Enable Tomlmod\": true}");
		DuskConfig.init("Tomlmod", "tomlmod", TestConfig.class);

		assertEquals(3, TestConfig.amount);
		assertEquals("10,20,30", TestConfig.glowColour);
		assertEquals("Center", TestConfig.position);
		assertFalse(TestConfig.flag);
		assertFalse(Files.exists(serilum.resolve("tomlmod-common.toml")));
		assertFalse(read("tomlmod.json").has("glowColour_R"));
		assertTrue(Files.exists(serilum.resolve("TVE/tomlmod.json")));
		// Moves serilumbundle.json from the config folder into config/serilum.
		ConfigFunctions.getBundleConfigFiles(config);
		assertTrue(Files.exists(serilum.resolve("serilumbundle.json")));

		// The JSON5 text has trailing commas, which the loader accepts before it replaces the
		// .json5 file with a plain .json one.
		Files.writeString(serilum.resolve("json5mod.json5"), "{\"amount\": {\"value\": 8,},}");
		DuskConfig.init("Json5mod", "json5mod", TestConfig.class);
		assertEquals(8, TestConfig.amount);
		assertFalse(Files.exists(serilum.resolve("json5mod.json5")));

		Files.createDirectories(serilum.resolve("listmod"));
		// Only entries starting with "!" are returned, with the "!" removed and spaces trimmed.
		// The "//" line is skipped even though it holds a "!".
		Files.writeString(serilum.resolve("listmod/blocks.txt"), "// !comment:id\nminecraft:stone, !minecraft:dirt,!minecraft:sand\n");
		assertEquals("minecraft:dirt,minecraft:sand", DuskConfigMigration.takeDisabledIdsFromFile("listmod", "blocks.txt"));
		// The source is renamed to blocks_old.txt, so a second call finds no file and returns
		// null.
		assertTrue(Files.exists(serilum.resolve("listmod/blocks_old.txt")));
		assertEquals(null, DuskConfigMigration.takeDisabledIdsFromFile("listmod", "blocks.txt"));
	}

	@Test
	void writeValueKeepsTheRestAndReloadWaitsForAReadableFile() throws Exception {
		DuskConfig.init("Values", "values", TestConfig.class);
		DuskConfigMod configMod = DuskConfigMod.configMods.get("values");
		Path path = serilum.resolve("values.json");
		JsonObject json = read("values.json");
		// A key the config does not know, used to prove that writeValue rewrites one entry and
		// keeps the rest of the file.
		json.addProperty("handEdited", "kept");
		Files.writeString(path, json.toString());

		TestConfig.amount = 9;
		DuskConfigFile.writeValue(configMod, configMod.getEntry("amount"));
		assertEquals(9, read("values.json").getAsJsonObject("amount").get("value").getAsInt());
		assertEquals("kept", read("values.json").get("handEdited").getAsString());

		// With the file unreadable, reload returns false and leaves the in-memory field at 4
		// instead of overwriting it.
		Files.writeString(path, "{ broken");
		TestConfig.amount = 4;
		assertFalse(DuskConfigFile.reload(configMod));
		assertEquals(4, TestConfig.amount);
	}
}
