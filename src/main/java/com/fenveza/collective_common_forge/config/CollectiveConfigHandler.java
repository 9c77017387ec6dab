/*
 * Declares Collective's own three settings as annotated static fields and registers them under the
 * id "collective", which ConfigPackets leaves out of server sync so these stay per side.
 */
package com.fenveza.collective_common_forge.config;

import java.util.HashMap;
import java.util.List;

/**
 * Collective's own settings, in serilum/collective.json.
 */
public class CollectiveConfigHandler {
	/**
	 * Description lines for each setting, keyed by the field names below.
	 */
	public static final HashMap<String, List<String>> configMetaData = new HashMap<>();

	/**
	 * Allowed values are 0 through 6.
	 */
	@DuskConfig.Entry(min = 0, max = 6)
	public static int configScreenGuiScale = 0;

	/**
	 * Its ids come from the mod registry that DuskConfigModToggles defines.
	 */
	@DuskConfig.Entry(registry = DuskConfigModToggles.modRegistry)
	public static String disabledSerilumMods = "";

	@DuskConfig.Entry
	public static boolean commandsAskForConfirmation = true;

	static {
		configMetaData.put("configScreenGuiScale", List.of("The GUI scale of the config screens. 0 follows the game's own GUI scale."));
		configMetaData.put("disabledSerilumMods", List.of("The mods that are switched off. A switched off mod runs none of its features after a restart."));
		configMetaData.put("commandsAskForConfirmation", List.of("Whether commands that change a lot ask to be confirmed before they run."));
	}

	public static void initConfig() {
		DuskConfig.init("Collective", "collective", CollectiveConfigHandler.class);
	}
}
