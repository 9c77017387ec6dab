// Stand-in for the mod loader itself.
package modloader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Stand-in for the mod loader: the game directory, the side this process runs, the loaded mods,
 * and the start that creates each mod's entry class.
 */
public final class ModLoader {
	private static Path gameDirectory = Path.of(".");
	private static boolean client = true;
	private static final List<ModInfo> mods = new ArrayList<>();

	private ModLoader() {
	}

	/**
	 * Loads the mods in order, creating each one's entry class as the real loader would.
	 */
	public static void start(Path gameDirectory, boolean client, List<ModInfo> mods) {
		ModLoader.gameDirectory = gameDirectory.toAbsolutePath();
		ModLoader.client = client;
		ModLoader.mods.clear();
		ModLoader.mods.addAll(mods);
		for (ModInfo mod : mods) {
			if (mod.entryClass() == null) {
				continue;
			}
			try {
				Class.forName(mod.entryClass()).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException("Unable to start " + mod.modid(), ex);
			}
		}
		LoaderEvents.LOAD_COMPLETE.forEach(Runnable::run);
	}

	public static Path getGameDirectory() {
		return gameDirectory;
	}

	public static Path getConfigDirectory() {
		return gameDirectory.resolve("config");
	}

	public static boolean isClient() {
		return client;
	}

	public static List<ModInfo> getMods() {
		return List.copyOf(mods);
	}

	public static Optional<ModInfo> getMod(String modid) {
		return mods.stream().filter(mod -> mod.modid().equals(modid)).findFirst();
	}
}
