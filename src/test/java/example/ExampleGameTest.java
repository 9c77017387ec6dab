/*
 * Runs ExampleGame as a separate JVM on the test's class path, feeds it commands on standard
 * input, and checks its output and the config files it leaves in the game directory. One test
 * opens Collective's config screen, and the other edits collective.json between runs to disable
 * and then re-enable the example mod.
 */
package example;

import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The README's start: the example starts the loader, which starts Collective, and follows commands.
 */
class ExampleGameTest {
	private static String play(Path gameDirectory, String input) throws IOException {
		// Merging stderr into stdout puts everything the game prints into the returned text, and
		// keeps the one pipe from filling and stalling the child while only stdout is read.
		Process game = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), ExampleGame.class.getName(), gameDirectory.toString())
				.redirectErrorStream(true).start();
		game.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		// Closing stdin lets the game see end of input after the scripted commands.
		game.getOutputStream().close();
		// readAllBytes returns only once the child's output closes, so this waits for the game to
		// end.
		return new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void startsAndShowsCollectivesConfigScreen(@TempDir Path gameDirectory) throws Exception {
		String output = play(gameDirectory, "config collective\nshow\nquit\n");

		assertTrue(output.contains("screen: Collective Config (DuskConfigEditScreen)"), output);
		assertTrue(output.contains("Config Screen Gui Scale | 0 to 6 | 0 | Reset | Disabled Serilum Mods | None"), output);
		assertTrue(gameDirectory.resolve("config/serilum/collective.json").toFile().isFile());
	}

	@Test
	void aSwitchChangedInAFileWhileTheGameWasClosedIsFollowed(@TempDir Path gameDirectory) throws Exception {
		Path collective = gameDirectory.resolve("config/serilum/collective.json");
		Files.createDirectories(collective.getParent());
		// Written before the first run, so the game starts with the example mod listed as
		// disabled.
		Files.writeString(collective, "{\"disabledSerilumMods\": {\"value\": \"example\"}}");
		String input = "world W\n/example settings\nquit\n";

		assertTrue(play(gameDirectory, input).contains("Unknown command: example settings"));
		// The run must keep the hand-written value rather than replace it.
		assertTrue(Files.readString(collective).contains("\"value\": \"example\""));
		assertEquals(false, ConfigFunctions.getModEnableValue(collective.getParent(), "example"));

		// Clearing the value re-enables the mod on the next start, so its settings command now
		// answers.
		Files.writeString(collective, Files.readString(collective).replace("\"value\": \"example\"", "\"value\": \"\""));
		assertTrue(play(gameDirectory, input).contains("welcomeText=Welcome! stackSize=16"));
		assertEquals(true, ConfigFunctions.getModEnableValue(collective.getParent(), "example"));

		// Putting the id back shows that every new process reads the switch again.
		Files.writeString(collective, Files.readString(collective).replace("\"value\": \"\"", "\"value\": \"example\""));
		assertTrue(play(gameDirectory, input).contains("Unknown command: example settings"));
	}
}
