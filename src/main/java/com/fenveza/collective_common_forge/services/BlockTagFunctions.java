package com.fenveza.collective_common_forge.services;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tells which kind of block a block state is, from the game's block tags.
 */
public class BlockTagFunctions {
	/**
	 * @param includeCoal Whether coal ore counts as an ore
	 */
	public boolean isOre(BlockState blockState, boolean includeCoal) {
		if (includeCoal && blockState.is(BlockTags.COAL_ORES)) {
			return true;
		}
		return blockState.is(BlockTags.IRON_ORES) || blockState.is(BlockTags.COPPER_ORES) || blockState.is(BlockTags.GOLD_ORES) || blockState.is(BlockTags.DIAMOND_ORES);
	}
}
