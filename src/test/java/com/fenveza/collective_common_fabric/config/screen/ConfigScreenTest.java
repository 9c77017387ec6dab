/*
 * Drives the config edit screen and its sub-screens in a game started once for the whole class,
 * using the example mods. Before each test the screen is cleared, tooltips are switched off and
 * the example config screen is opened again. Helpers find widgets by their label, type into the
 * search box to bring a setting's row to the top of the list, and read saved values back from the
 * JSON file on disk. The game directory and config fields are static, so values saved by one test
 * carry into the tests that run after it.
 */
package com.fenveza.collective_common_fabric.config.screen;

import com.fenveza.collective.config.screen.DuskConfigColourScreen;
import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFile;
import com.fenveza.collective_common_forge.config.screen.DuskConfigChatColourScreen;
import com.fenveza.collective_common_forge.config.screen.DuskConfigList;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryScreen;
import com.fenveza.collective_common_forge.config.screen.DuskConfigSwatch;
import com.fenveza.collective_common_neoforge.config.screen.DuskConfigTextScreen;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;

import example.ExampleConfig;
import example.ExampleGame;
import modloader.ModLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The config screen, opened as the mod list's Config button does, and its sub-screens.
 */
class ConfigScreenTest {
	/**
	 * Static, so a single game directory and its config files serve every test in the class.
	 */
	@TempDir
	static Path gameDirectory;
	static Minecraft minecraft;

	@BeforeAll
	static void startGame() {
		// Starts the game once, inside the temporary directory, with the example mods loaded.
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
		minecraft = Minecraft.getInstance();
	}

	@BeforeEach
	void openExampleConfig() {
		// The "?" button flips this static switch, and a test can leave it on, so it is reset here
		// for every test.
		DuskConfigEditScreen.showTooltips = false;
		// Clearing the screen first makes the example config screen open with a null parent.
		minecraft.setScreen(null);
		open("example");
	}

	private static void open(String modid) {
		// Whatever screen is showing when this is called becomes the parent of the new config
		// screen.
		minecraft.setScreen(DuskConfigEditScreen.getScreen(minecraft.screen, modid));
	}

	/**
	 * Matches the whole message text of each widget that ExampleGame.getWidgets returns, and the
	 * first match wins. A missing label fails the test and names the current screen's title.
	 */
	private static AbstractWidget widget(String label) {
		for (AbstractWidget widget : ExampleGame.getWidgets(minecraft)) {
			if (widget.getMessage().getString().equals(label)) {
				return widget;
			}
		}
		throw new AssertionError("no widget " + label + " on " + minecraft.screen.getTitle().getString());
	}

	/**
	 * Button 0 steps a cycling widget forward and button 1 steps it backward, as the Hud Corner
	 * checks show.
	 */
	private static void click(AbstractWidget widget, int button) {
		ExampleGame.click(minecraft, widget, button);
	}

	private static void click(String label) {
		click(widget(label), 0);
	}

	private static DuskConfigList search(String text) {
		((EditBox) ExampleGame.getWidgets(minecraft).get(0)).setValue(text);
		// The frame is rendered after the search text is set and before the list is read.
		minecraft.renderFrame();
		// Takes the first DuskConfigList among the screen's children, and throws if the screen has
		// none.
		return (DuskConfigList) minecraft.screen.children().stream().filter(DuskConfigList.class::isInstance).findFirst().orElseThrow();
	}

	/**
	 * @return The widgets of the setting's row, the first that the search finds: the value widget and reset button last
	 */
	private static List<? extends GuiEventListener> row(String name) {
		// Only the first row of the filtered list is used, so the name must match that setting
		// before any other.
		return search(name).children().get(0).children();
	}

	private static AbstractWidget value(String name) {
		List<? extends GuiEventListener> widgets = row(name);
		// The reset button is last, so the value widget is second to last. Example: the Stack Size
		// row has three widgets, range label, edit box and reset, so index 3 - 2 = 1 gives the
		// edit box.
		return (AbstractWidget) widgets.get(widgets.size() - 2);
	}

	private static String savedValue(String key) throws Exception {
		// Reads from the example mod's JSON file, so it checks what was written to disk, not the
		// field in memory.
		return ConfigFunctions.readConfigJson(gameDirectory.resolve("config/serilum/example.json")).getAsJsonObject(key).get("value").getAsString();
	}

	@Test
	void everyRowKindShowsAndOpensItsEditor() {
		AbstractWidget showWelcome = value("Show Welcome");
		click(showWelcome, 0);
		assertEquals("No", showWelcome.getMessage().getString());

		AbstractWidget corner = value("Hud Corner");
		assertEquals("Top Left", corner.getMessage().getString());
		// Stepping backward from Top Left wraps around to Bottom Right, and one step forward
		// brings it back.
		click(corner, 1);
		assertEquals("Bottom Right", corner.getMessage().getString());
		click(corner, 0);
		assertEquals("Top Left", corner.getMessage().getString());

		List<? extends GuiEventListener> stackSize = row("Stack Size");
		assertEquals("1 to 64", ((AbstractWidget) stackSize.get(0)).getMessage().getString());
		EditBox stackBox = (EditBox) stackSize.get(1);
		stackBox.setValue("65");
		// An out-of-range value changes the box's text colour and disables Done until the value is
		// valid again.
		assertEquals(0xFFFF7777, stackBox.getTextColor());
		assertFalse(widget("Done").active);
		stackBox.setValue("32");
		assertTrue(widget("Done").active);
		// A valid typed value reaches the config field at once, before Done is pressed.
		assertEquals(32, ExampleConfig.stackSize);

		assertEquals("...", ((AbstractWidget) row("Welcome Text").get(0)).getMessage().getString());
		assertInstanceOf(DuskConfigSwatch.class, row("Glow Colour").get(0));

		Screen editScreen = minecraft.screen;
		// A null second entry means the value widget opens the editor. Otherwise the row's first
		// widget, the "..." button, opens it. editorClasses holds the expected screen type at the
		// same index.
		String[][] editors = {{"Welcome Text", "..."}, {"Rules Text", null}, {"Tips", null}, {"Glow Colour", null}, {"Name Colour", null}, {"Repairable Tools", null}};
		Class<?>[] editorClasses = {DuskConfigTextScreen.class, DuskConfigTextScreen.class, DuskConfigTextScreen.class, DuskConfigColourScreen.class, DuskConfigChatColourScreen.class, DuskConfigRegistryScreen.class};
		for (int i = 0; i < editors.length; i++) {
			click(editors[i][1] == null ? value(editors[i][0]) : (AbstractWidget) row(editors[i][0]).get(0), 0);
			assertInstanceOf(editorClasses[i], minecraft.screen, editors[i][0]);
			minecraft.screen.onClose();
			// Closing each editor must return to the very same edit screen instance, not to a
			// rebuilt one.
			assertSame(editScreen, minecraft.screen);
		}
	}

	@Test
	void doneSavesCancelAndResetAskTwice() throws Exception {
		((EditBox) row("Welcome Text").get(1)).setValue("Hello there");
		click("Done");
		assertEquals("Hello there", savedValue("welcomeText"));

		open("example");
		((EditBox) row("Welcome Text").get(1)).setValue("Changed");
		click("Cancel");
		// With unsaved changes, Cancel asks first, and confirming the discard leaves both the file
		// and the field at the saved value.
		click("Discard changes?");
		assertEquals("Hello there", savedValue("welcomeText"));
		assertEquals("Hello there", ExampleConfig.welcomeText);

		open("example");
		AbstractWidget reset = (AbstractWidget) row("Welcome Text").get(2);
		click(reset, 0);
		assertEquals("Hello there", ExampleConfig.welcomeText);
		// The first click only arms the reset, and the second click restores the default. The
		// button is then disabled because the value already equals its default.
		click(reset, 0);
		assertEquals("Welcome!", ExampleConfig.welcomeText);
		assertFalse(reset.active);

		// A click elsewhere takes back a pending reset.
		((EditBox) row("Stack Size").get(1)).setValue("20");
		AbstractWidget stackReset = (AbstractWidget) row("Stack Size").get(2);
		click(stackReset, 0);
		// The "?" click also turns tooltips on, which openExampleConfig resets for the next test.
		click("?");
		assertEquals(20, ExampleConfig.stackSize);
		assertEquals("Reset", ((AbstractWidget) row("Stack Size").get(2)).getMessage().getString());
	}

	@Test
	void searchTooltipsScaleAndOpenButtons() throws Exception {
		// "colour" matches the capitalised labels below, so the search ignores case.
		assertEquals(3, search("colour").children().size());
		assertTrue(minecraft.renderFrame().getDrawnTexts().containsAll(List.of("Glow Colour", "Name Colour", "Mob Name Colours")));

		assertNull(value("Stack Size").getTooltip());
		// Tooltips show only after "?" is clicked, and the second click hides them again.
		click("?");
		assertEquals("How many items a starter stack holds.", value("Stack Size").getTooltip().getMessage().getString());
		click("?");

		open("collective");
		click("Auto");
		assertEquals(4, CollectiveConfigHandler.configScreenGuiScale);
		// The scale is written to collective.json at once, without pressing Done.
		assertEquals(4, ConfigFunctions.readConfigJson(gameDirectory.resolve("config/serilum/collective.json")).getAsJsonObject("configScreenGuiScale").get("value").getAsInt());
		// The game's own scale (3 here) is stored as 0, and below 2 wraps to the largest.
		click(widget("4"), 1);
		assertEquals(0, CollectiveConfigHandler.configScreenGuiScale);
		click(widget("Auto"), 1);
		assertEquals(2, CollectiveConfigHandler.configScreenGuiScale);
		click(widget("2"), 1);
		assertEquals(4, CollectiveConfigHandler.configScreenGuiScale);

		PrintStream out = System.out;
		ByteArrayOutputStream opened = new ByteArrayOutputStream();
		// In this test game, open requests are printed as "[open] ..." lines, so standard output
		// is captured and restored in the finally block.
		System.setOut(new PrintStream(opened, true));
		try {
			click("Folder");
			click("❤ Patreon");
			click("Open in Browser");
		} finally {
			System.setOut(out);
		}
		// The Folder button opens the mod's config directory, and the other buttons open a web
		// address.
		assertTrue(opened.toString().contains("[open] " + gameDirectory.resolve("config/serilum").toAbsolutePath()));
		assertTrue(opened.toString().contains("[open] https://"));
	}

	@Test
	void listOnlyModsAndExtraFiles() throws Exception {
		open("examplelist");
		// A mod whose config holds only a list still gets an edit screen, and its switch reads
		// Yes.
		assertEquals("Yes", value("Enable Example List Mod").getMessage().getString());

		open("example");
		click("Extra Config Files");
		click(value("protected_blocks.txt"), 0);
		click("+");
		click("Done");
		// The first Done saves the file editor and the second leaves the extra files screen.
		click("Done");
		List<String> saved = DuskConfigCustomFile.getCustomFile("example", "protected_blocks.txt").read();
		assertEquals(2, saved.size());
		// The saved file keeps its leading comment line ahead of the entries.
		assertTrue(Files.readString(gameDirectory.resolve("config/serilum/example/protected_blocks.txt")).startsWith("// Blocks that explosions leave alone."));
	}

	@Test
	void subScreensWriteBackOnDoneOnly() {
		click(value("Tips"), 0);
		MultiLineEditBox textBox = (MultiLineEditBox) ExampleGame.getWidgets(minecraft).get(0);
		textBox.setValue("One\n\nTwo ");
		click("Done");
		// Blank lines and trailing spaces are dropped, so "One\n\nTwo " is saved as two entries.
		assertEquals(List.of("One", "Two"), ExampleConfig.tips);
		click(value("Tips"), 0);
		((MultiLineEditBox) ExampleGame.getWidgets(minecraft).get(0)).setValue("Three");
		minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
		minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
		// Two Escape presses leave both screens without saving, so the tips keep their earlier
		// value.
		assertEquals(List.of("One", "Two"), ExampleConfig.tips);

		click(value("Glow Colour"), 0);
		// The hex box is found by its current value. "#00FF00" is then stored as red, green and
		// blue joined by commas.
		ExampleGame.getWidgets(minecraft).stream().filter(widget -> widget instanceof EditBox box && box.getValue().equals("#FF8000")).map(EditBox.class::cast).findFirst().orElseThrow().setValue("#00FF00");
		click("Done");
		assertEquals("0,255,0", ExampleConfig.glowColour);

		click(value("Name Colour"), 0);
		click("Red");
		click("Cancel");
		click("Discard changes?");
		// A discarded choice leaves the field unchanged, and Done then stores the new colour and
		// shows its name on the row.
		assertEquals(14, ExampleConfig.nameColour);
		click(value("Name Colour"), 0);
		click("Red");
		click("Done");
		assertEquals(12, ExampleConfig.nameColour);
		assertEquals("Red", value("Name Colour").getMessage().getString());
	}
}
