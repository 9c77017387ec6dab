// Stand-in for Minecraft's BlockState: a block in one state; answers which block tags it is in.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class BlockState {
	private final Set<TagKey<Block>> tags;

	public BlockState(Set<TagKey<Block>> tags) {
		this.tags = tags;
	}

	public boolean is(TagKey<Block> tag) {
		return this.tags.contains(tag);
	}
}
