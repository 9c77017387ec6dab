/*
 * Drives a client from text commands on standard input, or, with "--server DIR", runs only a
 * dedicated server. In client mode, main reads each line and hands it to run, which dispatches on
 * the first word. The widget helpers turn a screen into a numbered list of widgets. show prints
 * that list, and click and type pick from the same list by number. A server started by startServer
 * runs as a child process of this same class. Its process, console writer and port are kept in
 * static fields that join, console and quit use later.
 */
package example;

import com.fenveza.collective_common_fabric.config.screen.DuskConfigEditScreen;

import modloader.ModInfo;
import modloader.ModLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.dedicated.DedicatedServer;
import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part: starts the mod loader in a game folder with Collective and the example
 * mods, then follows commands read from standard input, one per line (see the README).
 * With "--server DIR" it runs a dedicated server in DIR instead.
 */
public class ExampleGame {
	/**
	 * Both the client and the server pass this same list to ModLoader.start; the other two entries
	 * name "collective" in their list argument.
	 */
	public static final List<ModInfo> mods = List.of(
			new ModInfo("collective", "Collective", null, List.of(), null, "com.fenveza.collective_common_forge.Collective"),
			new ModInfo("example", "Example Mod", null, List.of("collective"), "assets/example/icon.png", "example.ExampleMod"),
			new ModInfo("examplelist", "Example List Mod", "example", List.of("collective"), null, null));

	/**
	 * Set by startServer; main destroys this process on quit or end of input.
	 */
	private static Process serverProcess;
	private static PrintWriter serverConsole;
	/**
	 * Stays 0 until startServer reads the port from the server's "ready" line.
	 */
	private static int serverPort;

	public static void main(String[] args) throws IOException {
		// Exactly two arguments, the first being "--server", select server mode; the child process
		// started by startServer takes this path.
		if (args.length == 2 && args[0].equals("--server")) {
			ModLoader.start(Path.of(args[1]), false, mods);
			new DedicatedServer(ModLoader.getGameDirectory()).run();
			return;
		}

		// Without an argument, the client's game folder is run/client.
		ModLoader.start(Path.of(args.length > 0 ? args[0] : "run/client"), true, mods);
		Minecraft minecraft = Minecraft.getInstance();
		// Starts with no screen open, so show reports "none (in game)" until a command opens one.
		minecraft.setScreen(null);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = input.readLine()) != null) {
			line = line.strip();
			// Blank lines and lines starting with # are skipped without being echoed.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Leaving the loop instead of returning still reaches the server cleanup below.
			if (line.equals("quit")) {
				break;
			}
			// A failed command only prints its error, so one bad line does not end the session;
			// for example, a widget number past the end throws an IndexOutOfBoundsException here.
			try {
				run(minecraft, line);
			} catch (RuntimeException | IOException ex) {
				System.out.println("error: " + ex);
			}
			// Flushed after every command, so anything the command sent reaches the server before
			// the next line is read.
			if (minecraft.getConnection() != null) {
				minecraft.getConnection().flush();
			}
		}
		if (serverProcess != null) {
			serverProcess.destroy();
		}
		System.exit(0);
	}

	private static void run(Minecraft minecraft, String line) throws IOException {
		// The limit of 3 keeps spaces in the last part; for example, "type 2 hello world" gives
		// the text "hello world". A missing word throws an ArrayIndexOutOfBoundsException, which
		// main prints.
		String[] words = line.split(" ", 3);
		switch (words[0]) {
			case "show" -> show(minecraft);
			case "click" -> click(minecraft, getWidget(minecraft, words[1]), words.length > 2 && words[2].equals("right") ? 1 : 0);
			case "type" -> type(getWidget(minecraft, words[1]), words.length > 2 ? words[2] : "");
			case "key" -> minecraft.pressKey(getKey(words[1]));
			// For example, "scroll 40 1" scrolls the second list to 40; without the second number
			// the first list is used.
			case "scroll" -> getLists(minecraft.screen).get(words.length > 2 ? Integer.parseInt(words[2]) : 0).setScrollAmount(Double.parseDouble(words[1]));
			case "config" -> minecraft.setScreen(DuskConfigEditScreen.getScreen(minecraft.screen, words[1]));
			case "createworld" -> minecraft.setScreen(new CreateWorldScreen(minecraft.screen));
			// The rest of the line becomes the world's name, so "world My Base" makes "My Base".
			// "world" alone makes "New World".
			case "world" -> IntegratedServer.start(minecraft, line.length() > "world ".length() ? line.substring("world ".length()) : "New World");
			case "server" -> startServer(words[1]);
			case "join" -> ClientPacketListener.connect(serverPort, "Player", words.length > 1 && words[1].equals("op"));
			case "leave" -> minecraft.getConnection().disconnect();
			case "console" -> runConsoleCommand(minecraft, line.substring("console ".length()));
			default -> {
				// Any other line is sent only while connected, and only as a slash command; the
				// slash is removed before sending.
				if (!line.startsWith("/") || minecraft.getConnection() == null) {
					System.out.println("unknown command: " + line);
					return;
				}
				minecraft.getConnection().sendCommand(line.substring(1));
			}
		}
	}

	/**
	 * Prints the screen's title, each widget with its number, kind, label or value and whether it
	 * is active, then every text the screen draws.
	 */
	private static void show(Minecraft minecraft) {
		// The frame is taken before the screen check, and its drawn texts are printed at the end.
		Screen screen = minecraft.screen;
		GuiGraphicsExtractor frame = minecraft.renderFrame();
		if (screen == null) {
			System.out.println("screen: none (in game)");
			return;
		}
		System.out.println("screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
		List<AbstractWidget> widgets = getWidgets(minecraft);
		for (int i = 0; i < widgets.size(); i++) {
			AbstractWidget widget = widgets.get(i);
			// Edit boxes show their current value in quotes; other widgets show their message.
			String text = widget instanceof EditBox editBox ? "\"" + editBox.getValue() + "\"" : widget.getMessage().getString();
			System.out.println("  [" + i + "] " + widget.getClass().getSimpleName() + " " + text + (widget.active ? "" : " (inactive)")
					+ (widget.getTooltip() == null ? "" : " tooltip: " + widget.getTooltip().getMessage().getString()));
		}
		System.out.println("  drawn: " + String.join(" | ", frame.getDrawnTexts()));
	}

	/**
	 * @return The screen's widgets that are in view, in the order they take clicks
	 */
	public static List<AbstractWidget> getWidgets(Minecraft minecraft) {
		// show and getWidget both build their list here, so the numbers show prints are the ones
		// click and type accept.
		minecraft.renderFrame();
		List<AbstractWidget> widgets = new ArrayList<>();
		addWidgets(minecraft.screen, widgets);
		return widgets;
	}

	private static void addWidgets(GuiEventListener listener, List<AbstractWidget> widgets) {
		// Lists are handled first and return early, so rows they hide are never added through the
		// container branch below.
		if (listener instanceof ContainerObjectSelectionList<?> list) {
			// Only the rows the list shows whole take clicks.
			for (int i = 0; i < list.children().size(); i++) {
				int top = list.getRowTop(i);
				// Each row is taken as 20 high. For example, with a list at Y 30 and a height of
				// 100, a row at 110 is kept (110 + 20 ≤ 130) and a row at 111 is not.
				if (top >= list.getY() && top + 20 <= list.getY() + list.getHeight()) {
					addWidgets(list.children().get(i), widgets);
				}
			}
			return;
		}
		// A widget that is also a container is added before its children, so the walk is
		// depth-first in children order.
		if (listener instanceof AbstractWidget widget) {
			widgets.add(widget);
		}
		if (listener instanceof ContainerEventHandler container) {
			for (GuiEventListener child : container.children()) {
				addWidgets(child, widgets);
			}
		}
	}

	private static List<ContainerObjectSelectionList<?>> getLists(Screen screen) {
		List<ContainerObjectSelectionList<?>> lists = new ArrayList<>();
		// Only the screen's direct children are searched, in order; the index given to scroll
		// counts these lists.
		for (GuiEventListener child : screen.children()) {
			if (child instanceof ContainerObjectSelectionList<?> list) {
				lists.add(list);
			}
		}
		return lists;
	}

	private static AbstractWidget getWidget(Minecraft minecraft, String number) {
		return getWidgets(minecraft).get(Integer.parseInt(number));
	}

	public static void click(Minecraft minecraft, AbstractWidget widget, int button) {
		// Clicks the widget's centre; for example, a widget at X 10 and 150 wide is clicked at X
		// 85. The button is 0, or 1 for "right".
		minecraft.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, button);
	}

	private static void type(AbstractWidget widget, String text) {
		if (widget instanceof EditBox editBox) {
			editBox.setValue(text);
		} else if (widget instanceof MultiLineEditBox textBox) {
			// Only multiline boxes turn a typed backslash-n into a line break. Widgets that are
			// neither kind are left unchanged.
			textBox.setValue(text.replace("\\n", "\n"));
		}
	}

	private static int getKey(String name) {
		return switch (name) {
			case "escape" -> GLFW.GLFW_KEY_ESCAPE;
			case "enter" -> GLFW.GLFW_KEY_ENTER;
			case "pageup" -> GLFW.GLFW_KEY_PAGE_UP;
			// Thrown for any other name; main prints it and carries on.
			default -> throw new IllegalArgumentException("unknown key " + name);
		};
	}

	/**
	 * Starts a dedicated server in its own process and game folder, and waits until it listens.
	 */
	private static void startServer(String gameDirectory) throws IOException {
		// Starts this same class on the same class path with "--server", so the child runs main's
		// server branch. Its error output is merged into its standard output.
		serverProcess = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), ExampleGame.class.getName(), "--server", gameDirectory)
				.redirectErrorStream(true).start();
		// Auto-flush makes each console command reach the server as soon as it is printed.
		serverConsole = new PrintWriter(new OutputStreamWriter(serverProcess.getOutputStream(), StandardCharsets.UTF_8), true);
		BufferedReader serverOutput = new BufferedReader(new InputStreamReader(serverProcess.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Lines before the "ready PORT" line are echoed with a [server] prefix; end of output
		// before it means the server exited.
		while ((line = serverOutput.readLine()) != null && !line.startsWith("ready ")) {
			System.out.println("[server] " + line);
		}
		if (line == null) {
			throw new IOException("the server stopped");
		}
		serverPort = Integer.parseInt(line.substring("ready ".length()));
		System.out.println("server listening on port " + serverPort);
		// A daemon thread keeps echoing the rest of the server's output without keeping the client
		// running after System.exit.
		Thread output = new Thread(() -> serverOutput.lines().forEach(serverLine -> System.out.println("[server] " + serverLine)));
		output.setDaemon(true);
		output.start();
	}

	private static void runConsoleCommand(Minecraft minecraft, String command) {
		// A running integrated server takes the command first; otherwise it goes to the child
		// server's console, and with neither nothing happens.
		if (minecraft.getSingleplayerServer() != null) {
			minecraft.getSingleplayerServer().runCommand(null, command);
		} else if (serverConsole != null) {
			serverConsole.println(command);
		}
	}
}
