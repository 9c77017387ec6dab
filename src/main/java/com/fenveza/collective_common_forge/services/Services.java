package com.fenveza.collective_common_forge.services;

/**
 * What the mod loader and the game answer for the shared code.
 */
public class Services {
	public static final ModLoaderHelper MODLOADER = new ModLoaderHelper();
	public static final ToolFunctions TOOLFUNCTIONS = new ToolFunctions();
	public static final BlockTagFunctions BLOCKTAGS = new BlockTagFunctions();
}
