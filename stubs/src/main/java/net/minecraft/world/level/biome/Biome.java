// Stand-in for Minecraft's Biome: an entry of a world's biome registry.
package net.minecraft.world.level.biome;

public class Biome {
}
