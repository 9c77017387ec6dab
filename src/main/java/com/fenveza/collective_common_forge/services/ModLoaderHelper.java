package com.fenveza.collective_common_forge.services;

import modloader.ModInfo;
import modloader.ModLoader;

import java.nio.file.Path;

/**
 * Answers questions about the loaded mods and the running game from the mod loader.
 */
public class ModLoaderHelper {
	/**
	 * @return The mod's display name, or its id when it is not loaded
	 */
	public String getModName(String modid) {
		return ModLoader.getMod(modid).map(ModInfo::name).orElse(modid);
	}

	/**
	 * @return Whether the mod sits inside another mod's jar
	 */
	public boolean isJarJard(String modid) {
		return ModLoader.getMod(modid).map(mod -> mod.jarJarParent() != null).orElse(false);
	}

	public boolean isClientSide() {
		return ModLoader.isClient();
	}

	public Path getConfigDirectory() {
		return ModLoader.getConfigDirectory();
	}
}
