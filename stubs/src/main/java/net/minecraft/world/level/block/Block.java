// Stand-in for Minecraft's Block: a block type, named through the language files, with the block tags it is in.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
	private final BlockState defaultState;

	@SafeVarargs
	public Block(TagKey<Block>... tags) {
		this.defaultState = new BlockState(Set.of(tags));
	}

	public BlockState defaultBlockState() {
		return this.defaultState;
	}

	public String getDescriptionId() {
		return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block");
	}

	public MutableComponent getName() {
		return Component.translatable(this.getDescriptionId());
	}

	@Override
	public Item asItem() {
		return Item.byBlock(this);
	}
}
