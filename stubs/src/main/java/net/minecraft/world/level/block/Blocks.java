// Stand-in for Minecraft's Blocks: a few vanilla blocks, registered in the block registry with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public class Blocks {
	public static final Block AIR = register("air");
	public static final Block STONE = register("stone");
	public static final Block GRASS_BLOCK = register("grass_block");
	public static final Block OAK_LOG = register("oak_log", BlockTags.LOGS);
	public static final Block BIRCH_LOG = register("birch_log", BlockTags.LOGS);
	public static final Block OAK_LEAVES = register("oak_leaves", BlockTags.LEAVES);
	public static final Block DANDELION = register("dandelion", BlockTags.FLOWERS);
	public static final Block POPPY = register("poppy", BlockTags.FLOWERS);
	public static final Block COAL_ORE = register("coal_ore", BlockTags.COAL_ORES);
	public static final Block IRON_ORE = register("iron_ore", BlockTags.IRON_ORES);
	public static final Block DIAMOND_ORE = register("diamond_ore", BlockTags.DIAMOND_ORES);
	public static final Block NETHERRACK = register("netherrack");
	public static final Block END_STONE = register("end_stone");
	public static final Block NOTE_BLOCK = register("note_block");

	/**
	 * Tags are fixed here at registration, unlike Minecraft, where block tags come from data pack
	 * tag files and can change on reload.
	 */
	@SafeVarargs
	private static Block register(String id, TagKey<Block>... tags) {
		return Registry.register(BuiltInRegistries.BLOCK, id, new Block(tags));
	}
}
