// Stand-in for Minecraft's WorldCreationContext: the settings a new world is made from (here its worldgen registries).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.RegistryAccess;

public record WorldCreationContext(RegistryAccess.Frozen worldgenLoadContext) {
}
