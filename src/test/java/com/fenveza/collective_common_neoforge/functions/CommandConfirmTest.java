/*
 * Checks the confirmation flow of /example reset. A player's command waits for a confirm within 30
 * seconds, a console command or a disabled setting runs at once, operators get a hint from their
 * third confirm, and a client-side context prompts the client's own chat. One integrated server is
 * started for the class. Before each test the chat is cleared and confirmation is switched back
 * on. clickCommand searches a component and then its siblings, depth first, for the first
 * run-command click event.
 */
package com.fenveza.collective_common_neoforge.functions;

import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.mojang.brigadier.context.CommandContext;

import example.ExampleGame;
import modloader.ModLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The example's /example reset, which asks the player to confirm it.
 */
class CommandConfirmTest {
	@TempDir
	static Path gameDirectory;
	static final Minecraft mc = Minecraft.getInstance();
	static IntegratedServer server;
	static final String reset = "Example data was reset.";
	static final String nothing = "There is nothing to confirm for /example reset.";

	@BeforeAll
	static void startGame() {
		ModLoader.start(gameDirectory, true, ExampleGame.mods);
		server = IntegratedServer.start(mc, "World");
	}

	@BeforeEach
	void clearChat() {
		mc.getChatMessages().clear();
		CollectiveConfigHandler.commandsAskForConfirmation = true;
	}

	static List<String> chat() {
		return mc.getChatMessages().stream().map(Component::getString).toList();
	}

	static void run(String command) {
		mc.getConnection().sendCommand(command);
	}

	static String clickCommand(Component component) {
		if (component.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run) {
			return run.command();
		}
		return component.getSiblings().stream().map(CommandConfirmTest::clickCommand).filter(command -> command != null).findFirst().orElse(null);
	}

	@Test
	void aPlayersCommandWaitsAndChatAsksToConfirm() {
		run("example reset");
		// The prompt takes four chat lines, and the clickable [Confirm] sits in the third, index
		// 2.
		assertEquals(List.of("", "This resets every player's example data.", "Click [Confirm] within 30 seconds to run it.", " or run /example reset confirm"), chat());
		assertEquals("/example reset confirm", clickCommand(mc.getChatMessages().get(2)));
	}

	@Test
	@SuppressWarnings("unchecked")
	void confirmRunsItOnceWithinTheWindow() throws Exception {
		run("example reset");
		// The click command carries a leading "/", which sendCommand does not take. The confirm
		// after it finds nothing pending.
		run(clickCommand(mc.getChatMessages().get(2)).substring(1));
		run("example reset confirm");
		assertEquals(List.of(reset, nothing), chat().subList(4, 6));

		// Moves the window's end 31 seconds back, as if the player had waited.
		Field expiry = CommandConfirmFunctions.class.getDeclaredField("pendingExpiryTimes");
		expiry.setAccessible(true);
		run("example reset");
		((Map<String, Long>) expiry.get(null)).replaceAll((key, time) -> time - 31000);
		run("example reset confirm");
		assertEquals(nothing, chat().get(chat().size() - 1));
		// Only the confirm inside the window ran the reset.
		assertEquals(1, chat().stream().filter(reset::equals).count());
	}

	@Test
	void consoleOrConfirmationsOffRunAtOnce() {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Output is captured and restored in finally, so a failing command cannot leave System.out
		// redirected.
		System.setOut(new PrintStream(console, true));
		try {
			// A null player stands for the console, whose replies are printed with a "[console]"
			// prefix.
			server.runCommand(null, "example reset");
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("[console] " + reset));

		CollectiveConfigHandler.commandsAskForConfirmation = false;
		run("example reset");
		assertEquals(List.of(reset), chat());
	}

	@Test
	void onlyAnOperatorsThirdConfirmAddsTheHint() {
		for (boolean operator : new boolean[]{true, false}) {
			List<Component> messages = new ArrayList<>();
			// Packets are ignored and each chat component sent to the player is collected.
			ServerPlayer player = server.addPlayer(operator ? "Op" : "Guest", operator, (channel, data) -> {}, messages::add);
			for (int i = 1; i <= 4; i++) {
				server.runCommand(player, "example reset");
				server.runCommand(player, "example reset confirm");
				boolean hint = messages.stream().anyMatch(message -> message.getString().startsWith("Tired of confirming?"));
				assertEquals(operator && i >= 3, hint);
			}
			// Each round sends four prompt lines plus the reset result, 5 messages, so 4 rounds
			// give 20. An operator also gets the hint in rounds 3 and 4, giving 22.
			assertEquals(operator ? 4 * 5 + 2 : 4 * 5, messages.size());
		}
	}

	@Test
	void aClientCommandTalksToTheClientsOwnPlayer() {
		List<String> ran = new ArrayList<>();
		// A source that is not a player is treated as a client command, so the prompt goes to this
		// client's chat and its fourth line shows the confirm form.
		CommandConfirmFunctions.askToConfirm(new CommandContext<>(new Object(), "/clientcmd"), Component.literal("Sure?"), () -> ran.add("ran"));
		assertEquals(" or run /clientcmd confirm", chat().get(3));
		// Confirm returns 1 and runs the stored action exactly once.
		assertEquals(1, CommandConfirmFunctions.confirm(new CommandContext<>(new Object(), "/clientcmd confirm")));
		assertEquals(List.of("ran"), ran);
	}
}
