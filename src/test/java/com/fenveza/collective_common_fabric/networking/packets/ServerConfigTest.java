/*
 * Checks config sync between a client game in this JVM and a server started as a separate Java
 * process from the same classpath, with both under one temporary directory. Setup writes partial
 * server config files, starts the server, reads its output until a "ready <port>" line, and then
 * drains the rest of the output on a daemon thread. Each test connects either as an operator or
 * not, drives the config screen, and compares the server's files, the client's files and the live
 * ExampleConfig fields. While connected, the server's values are applied live, and disconnecting
 * restores the client's own values.
 */
package com.fenveza.collective_common_fabric.networking.packets;

import com.fenveza.collective_common_fabric.config.screen.DuskConfigEditScreen;
import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.google.gson.JsonObject;

import example.ExampleConfig;
import example.ExampleGame;
import modloader.ModLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A dedicated server's config: edited by an operator from the Config button, synced to joined clients.
 */
class ServerConfigTest {
	/**
	 * A single directory holds both the client and server subdirectories, which this class and its
	 * helpers share.
	 */
	@TempDir
	static Path tempDir;
	static Path clientConfig;
	static Path serverConfig;
	static Process server;
	static int port;
	static Minecraft minecraft;

	@BeforeAll
	static void startGameAndServer() throws Exception {
		ModLoader.start(tempDir.resolve("client"), true, ExampleGame.mods);
		minecraft = Minecraft.getInstance();
		clientConfig = tempDir.resolve("client/config/serilum");
		serverConfig = tempDir.resolve("server/config/serilum");
		// The server starts with a welcome text of its own, and commands that ask for no confirmation.
		Files.createDirectories(serverConfig);
		Files.writeString(serverConfig.resolve("example.json"), "{\"welcomeText\": {\"value\": \"Server hello\"}}");
		// Each file sets only the keys the tests rely on.
		Files.writeString(serverConfig.resolve("collective.json"), "{\"commandsAskForConfirmation\": {\"value\": false}}");
		// Runs ExampleGame in server mode with the same Java executable and classpath, and merges
		// stderr into stdout so one reader sees all output.
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				ExampleGame.class.getName(), "--server", tempDir.resolve("server").toString()).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = output.readLine();
		while (!line.startsWith("ready ")) {
			line = output.readLine();
		}
		// Example: the line "ready 25565" gives port 25565.
		port = Integer.parseInt(line.substring("ready ".length()));
		// Keeps reading the server's output so the process is not held up by a full output pipe.
		Thread drain = new Thread(() -> output.lines().forEach(serverLine -> {}));
		drain.setDaemon(true);
		drain.start();
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	private static String value(Path config, String name) throws Exception {
		// Returns the JSON text of the value, so strings keep their quotes, for example
		// "\"Welcome!\"", while numbers do not, for example "32".
		return ConfigFunctions.readConfigJson(config.resolve("example.json")).getAsJsonObject(name).get("value").toString();
	}

	private static AbstractWidget widget(String text) {
		List<AbstractWidget> widgets = new ArrayList<>();
		// A frame is rendered first, so the widget list and positions match what is currently on
		// screen.
		minecraft.renderFrame();
		addWidgets(minecraft.screen, widgets);
		for (AbstractWidget widget : widgets) {
			// Edit boxes are matched by their contents and other widgets by their message, so
			// widget("16") finds the Stack Size box by its value.
			if (text.equals(widget instanceof EditBox editBox ? editBox.getValue() : widget.getMessage().getString())) {
				return widget;
			}
		}
		throw new AssertionError("no widget " + text);
	}

	private static void addWidgets(GuiEventListener listener, List<AbstractWidget> widgets) {
		if (listener instanceof AbstractWidget widget) {
			widgets.add(widget);
		}
		if (listener instanceof ContainerEventHandler container) {
			// Walks into every container, adding each parent before its children.
			container.children().forEach(child -> addWidgets(child, widgets));
		}
	}

	private static void click(String text) {
		AbstractWidget widget = widget(text);
		// Clicks the centre of the widget with button 0.
		minecraft.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
	}

	@Test
	void operatorEditsTheServersConfigAndFiles() throws Exception {
		String ownFile = Files.readString(clientConfig.resolve("example.json"));
		ClientPacketListener connection = ClientPacketListener.connect(port, "Op", true);
		minecraft.setScreen(DuskConfigEditScreen.getScreen(null, "example"));
		// For an operator on a server, the Config button first asks which config to edit.
		assertInstanceOf(ConfirmScreen.class, minecraft.screen);
		click("Server");
		// Flushing delivers the pending packets, so the server's config screen has arrived before
		// its title is checked.
		connection.flush();
		assertEquals("Example Mod Server Config", minecraft.screen.getTitle().getString());
		widget("Server hello");
		((EditBox) widget("16")).setValue("32");
		click("Extra Config Files");
		click("Blocks: 1");
		click("+");
		click("Done");
		click("Done");
		connection.flush();

		assertEquals("32", value(serverConfig, "stackSize"));
		// The server's list file gains the added entry, while the client's own file, checked
		// below, keeps its earlier line count.
		assertEquals(3, Files.readAllLines(serverConfig.resolve("example/protected_blocks.txt")).size());
		assertEquals(32, ExampleConfig.stackSize);
		// The client's live value follows the server, but its own JSON file stays byte for byte
		// the same.
		assertEquals(ownFile, Files.readString(clientConfig.resolve("example.json")));
		assertEquals(2, Files.readAllLines(clientConfig.resolve("example/protected_blocks.txt")).size());
		connection.disconnect();
	}

	@Test
	void leavingWhileTheServersConfigIsShownPutsTheOwnValuesBack() throws Exception {
		ClientPacketListener connection = ClientPacketListener.connect(port, "Op", true);
		minecraft.setScreen(DuskConfigEditScreen.getScreen(null, "collective"));
		click("Server");
		connection.flush();
		assertFalse(CollectiveConfigHandler.commandsAskForConfirmation);
		connection.disconnect();
		// The server's false applies only while connected, and disconnecting restores the client's
		// own true.
		assertTrue(CollectiveConfigHandler.commandsAskForConfirmation);
	}

	@Test
	void withoutOperatorOrInSingleplayerConfigOpensTheLocalConfig() throws Exception {
		ClientPacketListener.connect(port, "Guest", false);
		minecraft.setScreen(DuskConfigEditScreen.getScreen(null, "example"));
		// A non-operator gets no server choice and sees the local config title.
		assertEquals("Example Mod Config", minecraft.screen.getTitle().getString());
		minecraft.getConnection().disconnect();

		// In singleplayer, the integrated server also leads to the local config.
		IntegratedServer.start(minecraft, "World");
		minecraft.setScreen(DuskConfigEditScreen.getScreen(null, "example"));
		assertEquals("Example Mod Config", minecraft.screen.getTitle().getString());
		minecraft.getConnection().disconnect();
	}

	@Test
	void joinedClientUsesServerValuesButSavesItsOwn() throws Exception {
		ClientPacketListener connection = ClientPacketListener.connect(port, "Player", false);
		// Joining applies the server's value to the live field.
		assertEquals("Server hello", ExampleConfig.welcomeText);
		minecraft.setScreen(DuskConfigEditScreen.getScreen(null, "example"));
		((EditBox) widget("0.25")).setValue("0.5");
		click("Done");
		assertEquals("\"Welcome!\"", value(clientConfig, "welcomeText"));
		assertEquals("0.5", value(clientConfig, "dropChance"));
		assertEquals("Server hello", ExampleConfig.welcomeText);
		// Done writes the edits to the client's file, but the live fields keep the server's values
		// until disconnect.
		assertEquals(0.25, ExampleConfig.dropChance);
		connection.disconnect();
		assertEquals("Welcome!", ExampleConfig.welcomeText);
		assertEquals(0.5, ExampleConfig.dropChance);
	}

	@Test
	void serverTakesOnlyValidChangesFromOperators() throws Exception {
		String stackSize = value(serverConfig, "stackSize");
		JsonObject settings = new JsonObject();
		// 999 does not fit the stackSize entry, while showWelcome false does.
		settings.addProperty("stackSize", 999);
		settings.addProperty("showWelcome", false);
		JsonObject files = new JsonObject();
		files.addProperty("unknown.txt", "minecraft:stone");
		files.addProperty("mob_drops.txt", "minecraft:pig;minecraft:apple");

		// A player who is not an operator gets no answer, and the server takes none of his changes.
		ClientPacketListener connection = ClientPacketListener.connect(port, "Guest", false);
		Screen screen = minecraft.screen;
		ConfigServerClientHandler.requestServerConfig(null, "example");
		ConfigServerClientHandler.sendChanges("example", settings, files);
		connection.flush();
		// A non-operator's request gets no answer, so the screen stays the same instance.
		assertSame(screen, minecraft.screen);
		assertEquals("true", value(serverConfig, "showWelcome"));
		connection.disconnect();

		// An operator's value that does not fit its entry and an unknown file are skipped.
		connection = ClientPacketListener.connect(port, "Op", true);
		ConfigServerClientHandler.sendChanges("example", settings, files);
		connection.flush();
		assertEquals(stackSize, value(serverConfig, "stackSize"));
		assertEquals("false", value(serverConfig, "showWelcome"));
		// The file's second line holds the sent entry, after its first line.
		assertEquals(List.of("minecraft:pig;minecraft:apple"), Files.readAllLines(serverConfig.resolve("example/mob_drops.txt")).subList(1, 2));
		assertFalse(Files.exists(serverConfig.resolve("example/unknown.txt")));
		assertFalse(ExampleConfig.showWelcome);
		connection.disconnect();
		// Disconnecting restores the client's own showWelcome value.
		assertTrue(ExampleConfig.showWelcome);
	}
}
