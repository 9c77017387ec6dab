// Stand-in for Minecraft's Item: an item type with its components (durability, equippable) and item tags.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
	static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	final Set<DataComponentType<?>> components;
	final Set<TagKey<Item>> tags;

	public Item(Properties properties) {
		this.components = Set.copyOf(properties.components);
		this.tags = Set.copyOf(properties.tags);
	}

	/** The item form of a block, air when it has none. */
	public static Item byBlock(Block block) {
		return BY_BLOCK.getOrDefault(block, Items.AIR);
	}

	public String getDescriptionId() {
		return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
	}

	@Override
	public Item asItem() {
		return this;
	}

	/** The registry id, as the game prints items. */
	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
	}

	public static class Properties {
		private final Set<DataComponentType<?>> components = new HashSet<>();
		private final Set<TagKey<Item>> tags = new HashSet<>();

		public Properties durability(int maxDamage) {
			this.components.add(DataComponents.MAX_DAMAGE);
			return this;
		}

		public Properties equippable() {
			this.components.add(DataComponents.EQUIPPABLE);
			return this;
		}

		public Properties tag(TagKey<Item> tag) {
			this.tags.add(tag);
			return this;
		}
	}
}
