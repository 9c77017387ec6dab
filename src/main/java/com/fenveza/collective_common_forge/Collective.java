package com.fenveza.collective_common_forge;

import com.fenveza.collective_common_fabric.networking.packets.ConfigPackets;
import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationRows;

import modloader.LoaderEvents;
import modloader.ModInfo;
import modloader.ModLoader;

/**
 * The class the mod loader creates when it loads Collective: it loads Collective's own config,
 * makes the mods that use Collective known, and listens for the moments the config library needs.
 */
public class Collective {
	public Collective() {
		DuskConfigModToggles.initCollectiveConfig();

		for (ModInfo mod : ModLoader.getMods()) {
			if (mod.dependencies().contains("collective")) {
				DuskConfigModToggles.addKnownMod(mod.modid());
			}
		}

		LoaderEvents.LOAD_COMPLETE.add(DuskConfigModToggles::addListOnlyMods);
		LoaderEvents.SERVER_STARTING.add(ConfigFunctions::saveWorldCreationValues);
		LoaderEvents.CREATE_WORLD_TABS.add(WorldCreationRows::addRowsToTabs);
		LoaderEvents.CREATE_WORLD_CLOSED.add(screen -> WorldCreationRows.forgetCreateWorldScreen());
		ConfigPackets.register();
	}
}
