// Stand-in for Minecraft's ItemStack: one item, asked for its components and tags.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((ItemLike) null);

	private final Item item;

	public ItemStack(ItemLike item) {
		this.item = item == null ? null : item.asItem();
	}

	public ItemStack(Holder<Item> item) {
		this(item.value());
	}

	/**
	 * Empty only for a null or air item, since this stub keeps no count, unlike Minecraft, where a
	 * count of zero also empties a stack.
	 */
	public boolean isEmpty() {
		return this.item == null || this.item == Items.AIR;
	}

	public Item getItem() {
		return this.isEmpty() ? Items.AIR : this.item;
	}

	public boolean has(DataComponentType<?> type) {
		return !this.isEmpty() && this.item.components.contains(type);
	}

	public boolean isDamageableItem() {
		return this.has(DataComponents.MAX_DAMAGE);
	}

	public boolean is(TagKey<Item> tag) {
		return !this.isEmpty() && this.item.tags.contains(tag);
	}
}
