/*
 * Checks the example mod's rows on the Create World screen: where they sit on the Game, World and
 * More tabs, how their switches change ExampleMod fields, and that values reach only a world
 * created from that screen. Before each test the three ExampleMod fields are reset and a fresh
 * CreateWorldScreen is opened. widgets flattens nested containers depth first in child order. find
 * returns the first widget with the given text, and control relies on a World-tab control
 * following its label in that order.
 */
package com.fenveza.collective_common_neoforge.worldcreation;

import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryIds;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryScreen;

import example.ExampleGame;
import example.ExampleMod;
import modloader.ModLoader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The example mod's rows on the Create World screen, and the values they hand to a new world.
 */
class WorldCreationTest {
	@TempDir
	static Path gameDirectory;
	static final Minecraft mc = Minecraft.getInstance();

	@BeforeAll
	static void startGame() {
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
	}

	@BeforeEach
	void openCreateWorld() {
		ExampleMod.peacefulStart = false;
		ExampleMod.hardcoreBonus = false;
		ExampleMod.startingItems = "minecraft:bread=1";
		mc.setScreen(new CreateWorldScreen(null));
	}

	static List<AbstractWidget> widgets() {
		List<AbstractWidget> widgets = new ArrayList<>();
		collect(mc.screen.children(), widgets);
		return widgets;
	}

	static void collect(List<? extends GuiEventListener> children, List<AbstractWidget> widgets) {
		for (GuiEventListener child : children) {
			// A widget that is also a container is added first, then its children follow.
			if (child instanceof AbstractWidget widget) {
				widgets.add(widget);
			}
			if (child instanceof ContainerEventHandler container) {
				collect(container.children(), widgets);
			}
		}
	}

	static AbstractWidget find(String text) {
		return widgets().stream().filter(widget -> widget.getMessage().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
	}

	/** The control to the right of a World tab label. */
	static AbstractWidget control(String label) {
		List<AbstractWidget> widgets = widgets();
		// The control is taken as the widget right after the label in flattened order.
		return widgets.get(widgets.indexOf(find(label)) + 1);
	}

	static void click(AbstractWidget widget) {
		// Presses the left button at the widget's centre, without rendering a frame first.
		mc.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
	}

	@Test
	void eachRowSitsOnItsTabBelowTheGamesRows() {
		assertTrue(find("Hardcore Bonus: OFF").getY() > find("Hardcore: OFF").getY());
		click(find("More"));
		assertTrue(find("Starting Items: minecraft:bread=1").getY() > find("Game Rules").getY());

		click(find("World"));
		AbstractWidget label = find("Peaceful Start");
		AbstractWidget control = control("Peaceful Start");
		assertInstanceOf(StringWidget.class, label);
		assertEquals("No monsters on the first day.", label.getTooltip().getMessage().getString());
		assertEquals("OFF", control.getMessage().getString());
		// The switch is 44 wide and its vertical centre matches the label's within 1 pixel.
		assertEquals(44, control.getWidth());
		assertEquals(label.getY() + label.getHeight() / 2, control.getY() + control.getHeight() / 2, 1);
		// It sits right of its label, and the label sits below the tab's first text box.
		assertTrue(control.getX() > label.getX() + label.getWidth() && label.getY() > widgets().stream().filter(EditBox.class::isInstance).findFirst().get().getY());
	}

	@Test
	void switchesChangeTheModsValueAndInactiveOnesStayOff() {
		click(find("World"));
		click(control("Peaceful Start"));
		assertTrue(ExampleMod.peacefulStart);
		assertEquals("ON", control("Peaceful Start").getMessage().getString());

		click(find("Game"));
		// The bonus is inactive unless the world is hardcore, and its tooltip says why. Clicking
		// it in that state leaves the field off.
		AbstractWidget bonus = find("Hardcore Bonus: OFF");
		assertFalse(bonus.active);
		assertEquals("Only in hardcore worlds.", bonus.getTooltip().getMessage().getString());
		click(bonus);
		assertFalse(ExampleMod.hardcoreBonus);

		click(find("Hardcore: OFF"));
		assertTrue(bonus.active);
		assertEquals("Extra loot in hardcore worlds.", bonus.getTooltip().getMessage().getString());
		click(bonus);
		assertTrue(ExampleMod.hardcoreBonus);
		assertEquals("Hardcore Bonus: ON", bonus.getMessage().getString());

		// Turning hardcore off again makes the bonus inactive and resets its value to OFF.
		click(find("Hardcore: ON"));
		assertFalse(bonus.active);
		assertEquals("Hardcore Bonus: OFF", bonus.getMessage().getString());
	}

	@Test
	void buttonRowOpensThePickerWithTheScreensWorldgenRegistries() {
		click(find("More"));
		// The button row opens the picker with the screen's own worldgen registries, so biome ids
		// are listed without a world.
		click(find("Starting Items: minecraft:bread=1"));
		assertInstanceOf(DuskConfigRegistryScreen.class, mc.screen);
		assertTrue(DuskConfigRegistryIds.getLiveIds("worldgen/biome").contains("minecraft:plains"));
		assertFalse(mc.renderFrame().getDrawnTexts().contains("Join a world to list these ids."));

		// The first candidate here is minecraft:air, added with the default amount 1. The row's
		// label then shows the new value.
		click(find("+"));
		click(find("Done"));
		assertEquals("minecraft:bread=1,minecraft:air=1", ExampleMod.startingItems);
		click(find("More"));
		find("Starting Items: minecraft:bread=1,minecraft:air=1");

		// Cancel closes the screen, and its registries go with it.
		click(find("Cancel"));
		assertTrue(DuskConfigRegistryIds.getLiveIds("worldgen/biome").isEmpty());
	}

	@Test
	void valuesAreWrittenIntoANewWorldOnly() throws Exception {
		// "New World" is the screen's default world name, which becomes the save folder.
		Path file = gameDirectory.resolve("saves/New World/data/example/config.json");
		click(find("World"));
		click(control("Peaceful Start"));
		click(find("Create New World"));
		assertInstanceOf(IntegratedServer.class, mc.getSingleplayerServer());
		// Creating the world writes the mod's values into the new world's data folder.
		assertTrue(Files.readString(file).contains("\"peacefulStart\": true"));
		mc.getConnection().disconnect();

		mc.setScreen(new CreateWorldScreen(null));
		click(find("World"));
		click(control("Peaceful Start"));
		// The field was still true from the first world, so this click turns it off.
		assertFalse(ExampleMod.peacefulStart);
		click(find("Cancel"));
		// Reopening the existing world leaves its stored true, since only world creation writes
		// these values.
		IntegratedServer.start(mc, "New World");
		assertTrue(Files.readString(file).contains("\"peacefulStart\": true"));
		mc.getConnection().disconnect();
	}
}
