/*
 * Sets up the example mod when constructed: its config is initialised, and the rest is set up only
 * if the mod is enabled. When enabled, it registers two id-based text files, three Create World
 * rows and three commands. Each row reads and writes one of the static fields below. Its setter
 * also stores the value through setWorldCreationValue under the field's name, and "example
 * settings" reads peacefulStart back under that same key.
 */
package example;

import com.fenveza.collective_common_forge.config.DuskConfig;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFile;
import com.fenveza.collective_common_neoforge.functions.CommandConfirmFunctions;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationRows;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTab;

import modloader.LoaderEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * A small mod that uses the config library: a config of every kind, two extra config files,
 * rows on the Create World screen, and a command that asks to be confirmed.
 */
public class ExampleMod {
	/**
	 * The mod id used for every config, file and world-creation call below.
	 */
	public static final String modid = "example";
	/**
	 * These three fields hold the world-creation choices; they start at false, false and one
	 * bread.
	 */
	public static boolean peacefulStart = false;
	public static boolean hardcoreBonus = false;
	public static String startingItems = "minecraft:bread=1";

	public ExampleMod() {
		// Runs before the enabled check, so the config is set up even for a disabled mod; every
		// step after the check is skipped then.
		DuskConfig.init("Example Mod", modid, ExampleConfig.class);
		if (!ConfigFunctions.isModEnabled(modid)) {
			return;
		}

		// The last argument runs with the file's lines and here only prints them.
		DuskConfigCustomFile.registerIdList(modid, "protected_blocks.txt", List.of("Blocks that explosions leave alone."), "block", "ores", List.of("minecraft:diamond_ore"),
				(server, lines) -> System.out.println("[example] protected blocks: " + lines));
		// The default line follows the mob;items form named in the description.
		DuskConfigCustomFile.registerIdMap(modid, "mob_drops.txt", List.of("Extra drops of mobs, as mob;items."), "entity_type", "item", List.of("minecraft:zombie;minecraft:bread"),
				(server, lines) -> System.out.println("[example] mob drops: " + lines));

		// The row reads the field through the getter; the setter changes the field and the stored
		// world-creation value together.
		WorldCreationRows.addSwitchRow(WorldCreationTab.WORLD, Component.literal("Peaceful Start"), Component.literal("No monsters on the first day."), () -> peacefulStart, value -> {
			peacefulStart = value;
			ConfigFunctions.setWorldCreationValue(modid, "peacefulStart", value);
		});
		// Besides the getter and setter, this row takes a check on the UI state (whether hardcore
		// is chosen) and a text for it.
		WorldCreationRows.addSwitchRow(WorldCreationTab.GAME, Component.literal("Hardcore Bonus"), Component.literal("Extra loot in hardcore worlds."), uiState -> uiState.isHardcore(), Component.literal("Only in hardcore worlds."), () -> hardcoreBonus, value -> {
			hardcoreBonus = value;
			ConfigFunctions.setWorldCreationValue(modid, "hardcoreBonus", value);
		});
		// The row's label shows the current startingItems text; clicking it opens an item picker
		// with that value, and the chosen value is stored like the switch rows.
		WorldCreationRows.addButtonRow(WorldCreationTab.MORE, Component.literal("Starting Items"), () -> Component.literal(startingItems), null, screen ->
				WorldCreationRows.openRegistryPicker(screen, "Starting Items", "item", true, startingItems, value -> {
					startingItems = value;
					ConfigFunctions.setWorldCreationValue(modid, "startingItems", value);
				}));

		// The commands are added to the loader's list of command registrations.
		LoaderEvents.REGISTER_COMMANDS.add(dispatcher -> {
			// The reset action only runs through askToConfirm; here it sends a message.
			dispatcher.register("example reset", context -> CommandConfirmFunctions.askToConfirm(context, Component.literal("This resets every player's example data.").withStyle(ChatFormatting.RED),
					() -> context.getSource().sendSystemMessage(Component.literal("Example data was reset."))));
			// The follow-up command that askToConfirm's confirmation goes through.
			dispatcher.register("example reset confirm", CommandConfirmFunctions::confirm);
			dispatcher.register("example settings", context -> {
				// Each read falls back to its default ("", 0 or false) when the value is missing.
				context.getSource().sendSystemMessage(Component.literal("welcomeText=" + ConfigFunctions.getConfigString(context.getSource().getServer(), modid, "welcomeText", "")
						+ " stackSize=" + ConfigFunctions.getConfigInt(context.getSource().getServer(), modid, "stackSize", 0)
						+ " peacefulStart=" + ConfigFunctions.getConfigBoolean(context.getSource().getServer(), modid, "peacefulStart", false)));
				return 1;
			});
		});
	}
}
