package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The README's start: the example starts the loader, which starts Collective, and follows commands.
 */
class ExampleGameTest {
	@Test
	void startsAndShowsCollectivesConfigScreen(@TempDir Path gameDirectory) throws Exception {
		Process game = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), ExampleGame.class.getName(), gameDirectory.toString())
				.redirectErrorStream(true).start();
		game.getOutputStream().write("config collective\nshow\nquit\n".getBytes(StandardCharsets.UTF_8));
		game.getOutputStream().close();
		String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		assertTrue(output.contains("screen: Collective Config (DuskConfigEditScreen)"), output);
		assertTrue(output.contains("Config Screen Gui Scale | 0 to 6 | 0 | Reset | Disabled Serilum Mods | None"), output);
		assertTrue(gameDirectory.resolve("config/serilum/collective.json").toFile().isFile());
	}
}
