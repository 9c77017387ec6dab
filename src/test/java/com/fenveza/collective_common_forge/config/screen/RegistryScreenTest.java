/*
 * Drives the registry id picker through a headless client. Each test opens a mod's config screen,
 * searches it down to one row and presses that row's button. It then clicks widgets at their
 * centres and reads back the texts drawn in the next frame. The picker holds two DuskConfigIdList
 * lists: index 0 holds the ids already chosen and index 1 the ids that can be added. The helpers
 * rows, rowWidget and button reach into those lists. All tests share one game, so joinWorld and
 * leaveWorld only act when the world state differs, and values stored in ExampleConfig persist
 * into later tests.
 */
package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective_common_fabric.config.screen.DuskConfigEditScreen;
import com.fenveza.collective_common_fabric.config.screen.DuskConfigIdRow;
import com.fenveza.collective_common_forge.objects.IdAmount;

import example.ExampleConfig;
import example.ExampleGame;
import modloader.ModLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The registry id picker, opened from the example mods' config screens in a world and on the title screen.
 */
class RegistryScreenTest {
	@TempDir
	static Path gameDirectory;
	static Minecraft mc;

	@BeforeAll
	static void startGame() {
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
		mc = Minecraft.getInstance();
	}

	@Test
	void inAWorldAnItemListAddsRemovesTakesPatternsFiltersSearchesAndStores() {
		joinWorld();
		openPicker("example", "repairable tools");
		// With its filter on, the candidate list starts with four items.
		assertEquals(4, rows(1).size());
		click(widget("Tools"));
		// Turning the Tools filter off lists every item id but two.
		assertEquals(BuiltInRegistries.ITEM.keySet().size() - 2, rows(1).size());
		((EditBox) widget("Search...")).setValue("iron_h");
		assertEquals(1, rows(1).size());
		// The last button on a candidate row moves that id into the chosen list.
		click(button(1, 0));
		assertEquals(3, rows(0).size());
		assertEquals(0, rows(1).size());
		click(button(0, 0));
		// Removing takes two clicks: the first turns the button into a check mark, and the second
		// removes the row.
		assertEquals("\u2714", button(0, 0).getMessage().getString());
		click(button(0, 0));
		assertEquals(2, rows(0).size());
		((EditBox) widget("Id or pattern, such as minecraft:*_log")).setValue("minecraft:*_sword");
		click(widget("Add"));
		assertEquals(3, rows(0).size());
		// Cancel after changes asks first. Pressing Done in that prompt keeps the changes, while
		// pressing "Discard changes?" drops them.
		click(widget("Cancel"));
		assertTrue(has("Discard changes?"));
		click(widget("Done"));
		assertInstanceOf(DuskConfigEditScreen.class, mc.screen);
		assertEquals("minecraft:iron_pickaxe,minecraft:iron_hoe,minecraft:*_sword", ExampleConfig.repairableTools);
		click(widget("Done"));

		openPicker("example", "repairable tools");
		click(button(1, 0));
		click(widget("Cancel"));
		click(widget("Discard changes?"));
		assertInstanceOf(DuskConfigEditScreen.class, mc.screen);
		assertEquals("minecraft:iron_pickaxe,minecraft:iron_hoe,minecraft:*_sword", ExampleConfig.repairableTools);
	}

	@Test
	void numberListsCheckTheirNumbersAndAFixedColourListResetsPerId() throws Exception {
		joinWorld();
		openPicker("example", "spawn weights");
		// The tooltip gives a row's weight as a share of all weights. After row 0 is set to 1 and
		// row 1 holds 1, row 1 shows 1 in 2, which is 50.0 in 100.
		assertEquals("Share of the total weight: 75.0 in 100", tooltip(amountBox(0)));
		// Columns are: the row to open, an amount the box rejects, one it accepts, the stored
		// string and the ExampleConfig field it lands in. For example, "5-3" is a reversed range,
		// "2:x" has no number after the colon and "1,5" uses a comma as the decimal mark.
		String[][] cases = {
				{"spawn weights", "1-2", "1", "minecraft:zombie=1,minecraft:pig=1", "spawnWeights"},
				{"starter kit", "5-3", "3-5", "minecraft:bread=3-5", "starterKit"},
				{"join effects", "2:x", "2:45", "minecraft:speed=2:45", "joinEffects"},
				{"enchantment costs", "1,5", "-2.5", "minecraft:sharpness=-2.5", "enchantmentCosts"}};
		for (String[] numbers : cases) {
			openPicker("example", numbers[0]);
			amountBox(0).setValue(numbers[1]);
			// A rejected amount turns the text red, 0xFFFF0000, and an accepted one restores the
			// normal 0xFFE0E0E0.
			assertEquals(0xFFFF0000, amountBox(0).getTextColor(), numbers[1]);
			amountBox(0).setValue(numbers[2]);
			assertEquals(0xFFE0E0E0, amountBox(0).getTextColor(), numbers[2]);
			if (numbers[0].equals("spawn weights")) {
				assertEquals("Share of the total weight: 50.0 in 100", tooltip(amountBox(1)));
			}
			click(widget("Done"));
			// The fields are static, so reflection reads them with a null target.
			assertEquals(numbers[3], ExampleConfig.class.getField(numbers[4]).get(null));
		}

		openPicker("example", "mob name colours");
		// A fixed colour list has one row per id and no add, remove or free-text controls.
		assertFalse(has("-") || has("+") || has("Add"));
		// Index 1 is the row's value button, which opens a colour menu. Index 0 is the reset
		// button, which becomes active only once the value differs from its default, "Red".
		click(rowWidget(0, 0, 1));
		click(widget("Dark Green"));
		click(widget("Done"));
		assertEquals("Dark Green", rowWidget(0, 0, 1).getMessage().getString());
		assertTrue(rowWidget(0, 0, 0).active);
		click(rowWidget(0, 0, 0));
		assertEquals("Red", rowWidget(0, 0, 1).getMessage().getString());
		assertFalse(rowWidget(0, 0, 0).active);
	}

	@Test
	void variantsModsAndDimensionsShowTheirNamesAndIcons() {
		joinWorld();
		openPicker("example", "trading villagers");
		// Icons appear in the drawn text as their item or texture id in brackets before the row's
		// name and id.
		assertTrue(drawn().contains("[minecraft:villager_spawn_egg] | Villager (Librarian) | minecraft:librarian"), drawn());
		assertTrue(drawn().contains("[minecraft:egg] | Zombie Villager (Fa"), drawn());

		openPicker("collective", "disabled serilum mods");
		assertTrue(drawn().contains("[collective:modicon/example] | Example Mod | example | + | Example List Mod | examplelist"), drawn());
		assertFalse(has("Add"));

		openPicker("example", "allowed dimensions");
		assertTrue(drawn().contains("[minecraft:end_stone] | The End | minecraft:the_end | + | [minecraft:netherrack] | The Nether"), drawn());
	}

	@Test
	void onTheTitleScreenASeenListShowsItsCachedIdsAndAnUnseenOneNeedsAWorld() {
		leaveWorld();
		// On the title screen an unseen registry has nothing to list and shows a prompt instead.
		openPicker("example", "peaceful biomes");
		assertEquals(0, rows(1).size());
		assertTrue(drawn().contains("Join a world to list these"), drawn());

		joinWorld();
		openPicker("example", "peaceful biomes");
		// Opening the picker in a world stores these ids in the cache, which the next title-screen
		// visit shows with the same count.
		int liveIds = rows(1).size();
		assertTrue(liveIds > 0);

		leaveWorld();
		openPicker("example", "peaceful biomes");
		assertEquals(liveIds, rows(1).size());
		assertTrue(drawn().contains("Cached list from an earlier world"), drawn());
	}

	@Test
	void amountsSingleListsAndABrokenCacheFollowTheirRules() throws Exception {
		// A reversed range such as 4-2 gives the amount text "1". Spaces around the id and "=" are
		// trimmed. For "5:30" the number before the colon is the maximum.
		assertEquals("1", new IdAmount("minecraft:bread=4-2").getAmountText());
		assertEquals("minecraft:speed=5:30", new IdAmount(" minecraft:speed = 5:30").toEntry());
		assertEquals(5, new IdAmount("minecraft:speed=5:30").maximum);

		joinWorld();
		openPicker("example", "favourite log");
		((EditBox) widget("Id or pattern, such as minecraft:*_log")).setValue("minecraft:*_log");
		click(widget("Add"));
		assertFalse(drawn().contains("minecraft:*_log"), drawn());
		click(button(1, 0));
		assertEquals(1, rows(0).size());
		click(widget("Done"));
		assertEquals("minecraft:birch_log", ExampleConfig.favouriteLog);

		// An unreadable cache file yields an empty list rather than an exception, and saveIds
		// writes a readable file again.
		Files.writeString(gameDirectory.resolve("config/serilum/.registry_cache.json"), "{ broken");
		assertEquals(List.of(), DuskConfigRegistryCache.loadIds("block"));
		DuskConfigRegistryCache.saveIds("block", List.of("minecraft:stone"));
		assertEquals(List.of("minecraft:stone"), DuskConfigRegistryCache.loadIds("block"));
	}

	private static void joinWorld() {
		// Only starts a world if none is loaded, so tests can call it regardless of the state left
		// behind.
		if (mc.level == null) {
			IntegratedServer.start(mc, "test");
		}
	}

	private static void leaveWorld() {
		if (mc.getConnection() != null) {
			mc.getConnection().disconnect();
		}
	}

	/**
	 * Opens the mod's config screen, searches it down to the row and presses the row's button.
	 */
	private static void openPicker(String modid, String row) {
		// Relies on the edit screen's widget order: the search box comes first and the sixth
		// widget is the remaining row's button.
		mc.setScreen(DuskConfigEditScreen.getScreen(null, modid));
		((EditBox) widgets().get(0)).setValue(row);
		click(widgets().get(5));
		assertInstanceOf(DuskConfigRegistryScreen.class, mc.screen);
	}

	private static List<DuskConfigIdRow> rows(int list) {
		// A frame is rendered first so the lists reflect the latest clicks and text before their
		// rows are read.
		mc.renderFrame();
		return mc.screen.children().stream().filter(DuskConfigIdList.class::isInstance).map(DuskConfigIdList.class::cast).toList().get(list).children();
	}

	/** A row's widgets are its reset button, value widget and "+" or "-" button, those it has. */
	private static AbstractWidget rowWidget(int list, int row, int index) {
		return (AbstractWidget) rows(list).get(row).children().get(index);
	}

	private static AbstractWidget button(int list, int row) {
		// The "+" or "-" button is always the row's last child, whichever other widgets the row
		// has.
		return rowWidget(list, row, rows(list).get(row).children().size() - 1);
	}

	private static EditBox amountBox(int row) {
		return (EditBox) rowWidget(0, row, 1);
	}

	private static String tooltip(AbstractWidget widget) {
		return widget.getTooltip().getMessage().getString();
	}

	private static List<AbstractWidget> widgets() {
		return ExampleGame.getWidgets(mc);
	}

	private static boolean has(String label) {
		return widgets().stream().anyMatch(widget -> widget.getMessage().getString().equals(label));
	}

	private static AbstractWidget widget(String label) {
		return widgets().stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError("no " + label + ": " + drawn()));
	}

	private static void click(GuiEventListener listener) {
		AbstractWidget widget = (AbstractWidget) listener;
		// Renders first so the widget's position is current, then presses the left button at its
		// centre.
		mc.renderFrame();
		mc.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
	}

	private static String drawn() {
		// Texts are joined with " | ", which the expected strings in the assertions depend on.
		return String.join(" | ", mc.renderFrame().getDrawnTexts());
	}
}
