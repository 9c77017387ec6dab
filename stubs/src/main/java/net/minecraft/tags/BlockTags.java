// Stand-in for Minecraft's BlockTags: the block tags the project checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * This stub defines only eight block tags, while Minecraft's class declares every vanilla block
 * tag.
 */
public class BlockTags {
	public static final TagKey<Block> LOGS = create("logs");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> FLOWERS = create("flowers");
	public static final TagKey<Block> COAL_ORES = create("coal_ores");
	public static final TagKey<Block> IRON_ORES = create("iron_ores");
	public static final TagKey<Block> COPPER_ORES = create("copper_ores");
	public static final TagKey<Block> GOLD_ORES = create("gold_ores");
	public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores");

	private static TagKey<Block> create(String name) {
		return TagKey.create(Registries.BLOCK, Identifier.parse(name));
	}
}
