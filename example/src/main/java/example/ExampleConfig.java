/*
 * Declares the example mod's settings as annotated static fields with their defaults, plus a map
 * of description lines for a few of them. The map is filled once, in the static block, when the
 * class is first loaded. Each field's annotation carries its limits, choices or registry, and its
 * default must fit them, as every shown default does.
 */
package example;

import com.fenveza.collective_common_forge.config.DuskConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The example mod's config: one setting of each kind the config screens edit.
 */
public class ExampleConfig {
	/**
	 * Keyed by the field name of a setting; only the four settings put in the static block below
	 * have lines here.
	 */
	public static final HashMap<String, List<String>> configMetaData = new HashMap<>();

	/**
	 * The choices hudCorner can take; its default is TOP_LEFT.
	 */
	public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

	@DuskConfig.Entry public static boolean showWelcome = true;
	/**
	 * The default of 16 lies inside the range 1 to 64.
	 */
	@DuskConfig.Entry(min = 1, max = 64) public static int stackSize = 16;
	@DuskConfig.Entry(min = 0.0, max = 1.0) public static double dropChance = 0.25;
	@DuskConfig.Entry public static String welcomeText = "Welcome!";
	@DuskConfig.Entry(multiline = true) public static String rulesText = "Be kind.\nHave fun.";
	/**
	 * Wrapped in an ArrayList because List.of alone gives a list that cannot be changed in place.
	 */
	@DuskConfig.Entry public static List<String> tips = new ArrayList<>(List.of("Sneak to place", "Sprint to jump further"));
	@DuskConfig.Entry public static Corner hudCorner = Corner.TOP_LEFT;
	/**
	 * The default "Center" is one of the three listed options.
	 */
	@DuskConfig.Entry(options = {"Left", "Center", "Right"}) public static String textPosition = "Center";
	/**
	 * Held as text of three comma-separated numbers, as in the default.
	 */
	@DuskConfig.Entry(rgb = true) public static String glowColour = "255,128,0";
	/**
	 * The default of 14 lies inside the range 0 to 15.
	 */
	@DuskConfig.Entry(min = 0, max = 15) public static int nameColour = 14;
	@DuskConfig.Entry(registry = "item", filter = "tools") public static String repairableTools = "minecraft:iron_axe,minecraft:iron_pickaxe";
	@DuskConfig.Entry(registry = "item", amounts = true) public static String starterKit = "minecraft:bread=2-4";
	@DuskConfig.Entry(registry = "entity_type", filter = "mobs", weights = true) public static String spawnWeights = "minecraft:zombie=3,minecraft:pig=1";
	@DuskConfig.Entry(registry = "entity_type", chatColours = true, fixed = true) public static String mobNameColours = "minecraft:zombie=2,minecraft:pig=12";
	@DuskConfig.Entry(registry = "entity_type", variants = {"minecraft:farmer", "minecraft:librarian", "minecraft:zombie_farmer"}) public static String tradingVillagers = "minecraft:farmer";
	@DuskConfig.Entry(registry = "mob_effect", levelDurations = true) public static String joinEffects = "minecraft:speed=1:30";
	@DuskConfig.Entry(registry = "enchantment", idValues = true) public static String enchantmentCosts = "minecraft:sharpness=1.5";
	@DuskConfig.Entry(registry = "block", filter = "logs", single = true) public static String favouriteLog = "minecraft:oak_log";
	@DuskConfig.Entry(registry = "worldgen/biome") public static String peacefulBiomes = "minecraft:plains";
	@DuskConfig.Entry(registry = "dimension") public static String allowedDimensions = "minecraft:overworld";
	@DuskConfig.Entry(registry = "sound_event") public static String joinSounds = "";

	static {
		// Each value is a list, so a setting can have more than one description line.
		configMetaData.put("showWelcome", List.of("Whether a welcome message is shown when a player joins."));
		configMetaData.put("stackSize", List.of("How many items a starter stack holds."));
		configMetaData.put("dropChance", List.of("The chance that a mob drops its extra loot."));
		configMetaData.put("spawnWeights", List.of("How often each mob is picked."));
	}
}
