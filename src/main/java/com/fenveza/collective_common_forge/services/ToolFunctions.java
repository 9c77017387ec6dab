/*
 * Classifies item stacks by the game's item tags, one tag per check, and isTool combines the axe,
 * pickaxe, shovel and hoe checks.
 */
package com.fenveza.collective_common_forge.services;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/**
 * Tells which kind of tool an item stack is, from the game's item tags.
 */
public class ToolFunctions {
	/**
	 * Swords are not counted here, so a sword alone gives false and needs isSword instead.
	 */
	public boolean isTool(ItemStack itemStack) {
		return isAxe(itemStack) || isPickaxe(itemStack) || isShovel(itemStack) || isHoe(itemStack);
	}

	public boolean isSword(ItemStack itemStack) {
		return itemStack.is(ItemTags.SWORDS);
	}

	public boolean isAxe(ItemStack itemStack) {
		return itemStack.is(ItemTags.AXES);
	}

	public boolean isPickaxe(ItemStack itemStack) {
		return itemStack.is(ItemTags.PICKAXES);
	}

	public boolean isShovel(ItemStack itemStack) {
		return itemStack.is(ItemTags.SHOVELS);
	}

	public boolean isHoe(ItemStack itemStack) {
		return itemStack.is(ItemTags.HOES);
	}
}
