// Stand-in for Minecraft's Items: a few vanilla items, registered in the item registry with their components and tags.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item STONE = block("stone", Blocks.STONE);
	public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
	public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
	public static final Item BIRCH_LOG = block("birch_log", Blocks.BIRCH_LOG);
	public static final Item OAK_LEAVES = block("oak_leaves", Blocks.OAK_LEAVES);
	public static final Item DANDELION = block("dandelion", Blocks.DANDELION);
	public static final Item POPPY = block("poppy", Blocks.POPPY);
	public static final Item COAL_ORE = block("coal_ore", Blocks.COAL_ORE);
	public static final Item IRON_ORE = block("iron_ore", Blocks.IRON_ORE);
	public static final Item DIAMOND_ORE = block("diamond_ore", Blocks.DIAMOND_ORE);
	public static final Item NETHERRACK = block("netherrack", Blocks.NETHERRACK);
	public static final Item END_STONE = block("end_stone", Blocks.END_STONE);
	public static final Item NOTE_BLOCK = block("note_block", Blocks.NOTE_BLOCK);
	public static final Item EGG = register("egg", new Item(new Item.Properties()));
	public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties()));
	/**
	 * Durability numbers here are ignored by this stub's Properties, which record only that a max
	 * damage component exists, and tags are fixed at registration, unlike Minecraft, where the
	 * number sets the maximum damage and item tags come from data pack files.
	 */
	public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().durability(250).tag(ItemTags.AXES)));
	public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250).tag(ItemTags.PICKAXES)));
	public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(250).tag(ItemTags.SHOVELS)));
	public static final Item IRON_HOE = register("iron_hoe", new Item(new Item.Properties().durability(250).tag(ItemTags.HOES)));
	public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250).tag(ItemTags.SWORDS)));
	public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
	/**
	 * Equippable takes no slot in this stub and marks only that the component exists.
	 */
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240).equippable()));
	public static final Item BREAD = register("bread", new Item(new Item.Properties()));
	public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(EntityType.PIG, new Item.Properties()));
	public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new SpawnEggItem(EntityType.ZOMBIE, new Item.Properties()));
	public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new SpawnEggItem(EntityType.VILLAGER, new Item.Properties()));

	private static Item block(String id, Block block) {
		return register(id, new BlockItem(block, new Item.Properties()));
	}

	private static Item register(String id, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, id, item);
	}
}
