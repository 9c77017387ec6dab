/*
 * Answers whether an item, block or entity type belongs to a named filter group such as "axes",
 * "logs" or "monsters". isInFilter picks the check from the object's runtime type, and each check
 * switches on the filter key. An unknown key or unsupported object type always gives false. Tool
 * groups use the TOOLFUNCTIONS service and the ore group uses the BLOCKTAGS service; the other
 * groups use vanilla tags, item classes and mob categories.
 */
package com.fenveza.collective_common_neoforge.functions;

import com.fenveza.collective_common_forge.services.Services;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class FilterFunctions {
    public static boolean isInFilter(String filterKey, Object toCheckObject) {
        // Order matters only in that the first matching type wins; any other object, including
        // null, falls through to false.
        if (toCheckObject instanceof Item) {
            return isInItemFilter(filterKey, (Item)toCheckObject);
        }
        else if (toCheckObject instanceof Block) {
            return isInBlockFilter(filterKey, (Block)toCheckObject);
        }
        else if (toCheckObject instanceof EntityType) {
            return isInEntityTypeFilter(filterKey, (EntityType<?>)toCheckObject);
        }
        return false;
    }

    public static boolean isInItemFilter(String filterKey, Item toCheckItem) {
        // A fresh one-item stack is created because the tool checks and component lookups work on
        // stacks rather than items.
        ItemStack itemStack = new ItemStack(toCheckItem);
        return switch (filterKey) {
            case "tools" ->
                    Services.TOOLFUNCTIONS.isTool(itemStack) || Services.TOOLFUNCTIONS.isSword(itemStack) || (itemStack.isDamageableItem() && !itemStack.has(DataComponents.EQUIPPABLE));
            case "axes" -> Services.TOOLFUNCTIONS.isAxe(itemStack);
            case "pickaxes" -> Services.TOOLFUNCTIONS.isPickaxe(itemStack);
            case "shovels" -> Services.TOOLFUNCTIONS.isShovel(itemStack);
            case "hoes" -> Services.TOOLFUNCTIONS.isHoe(itemStack);
            case "swords" -> Services.TOOLFUNCTIONS.isSword(itemStack);
            // Any item that places a block counts, whatever that block is.
            case "blocks" -> toCheckItem instanceof BlockItem;
            default -> false;
        };
    }

    public static boolean isInBlockFilter(String filterKey, Block toCheckBlock) {
        return switch (filterKey) {
            // Tags are checked on the block's default state, so the result does not depend on a
            // placed block's current properties.
            case "logs" -> toCheckBlock.defaultBlockState().is(BlockTags.LOGS);
            case "leaves" -> toCheckBlock.defaultBlockState().is(BlockTags.LEAVES);
            case "flowers" -> toCheckBlock.defaultBlockState().is(BlockTags.FLOWERS);
            case "ores" -> Services.BLOCKTAGS.isOre(toCheckBlock.defaultBlockState(), true);
            default -> false;
        };
    }

    public static boolean isInEntityTypeFilter(String filterKey, EntityType<?> toCheckEntityType) {
        MobCategory mobCategory = toCheckEntityType.getCategory();
        return switch (filterKey) {
            // Every category except MISC counts as a mob, so creatures, water mobs and monsters
            // all pass.
            case "mobs" -> mobCategory != MobCategory.MISC;
            case "monsters" -> mobCategory == MobCategory.MONSTER;
            // Needs a non-MISC category that also reports itself as friendly, which leaves out
            // monsters.
            case "animals" -> mobCategory != MobCategory.MISC && mobCategory.isFriendly();
            default -> false;
        };
    }
}
