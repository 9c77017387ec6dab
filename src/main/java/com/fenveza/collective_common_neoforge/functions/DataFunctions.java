package com.fenveza.collective_common_neoforge.functions;

import com.fenveza.collective_common_forge.services.Services;

import java.nio.file.Path;

public class DataFunctions {
	/**
	 * @return The game's config folder, as the mod loader gives it
	 */
	public static Path getGameConfigDirectoryPath() {
		return Services.MODLOADER.getConfigDirectory();
	}

	/**
	 * @return The folder that holds the configs of this family of mods, inside the game's config folder
	 */
	public static Path getConfigDirectoryPath() {
		return getGameConfigDirectoryPath().resolve(ConfigFunctions.serilumConfigFolderName);
	}
}
