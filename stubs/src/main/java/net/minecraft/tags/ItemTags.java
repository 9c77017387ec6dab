// Stand-in for Minecraft's ItemTags: the tool tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Only five tool tags exist here, unlike Minecraft's full set.
 */
public class ItemTags {
	public static final TagKey<Item> AXES = create("axes");
	public static final TagKey<Item> PICKAXES = create("pickaxes");
	public static final TagKey<Item> SHOVELS = create("shovels");
	public static final TagKey<Item> HOES = create("hoes");
	public static final TagKey<Item> SWORDS = create("swords");

	private static TagKey<Item> create(String name) {
		return TagKey.create(Registries.ITEM, Identifier.parse(name));
	}
}
