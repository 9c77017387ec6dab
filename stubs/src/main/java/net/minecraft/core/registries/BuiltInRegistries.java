// Stand-in for Minecraft's BuiltInRegistries: the registries the game itself fills, with a few vanilla entries each.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
	private static boolean bootstrapped;
	public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.parse("root")));
	/**
	 * A plain registry here, so an unknown id gives null; in the game BLOCK and ITEM default to
	 * air and ENTITY_TYPE to pig.
	 */
	public static final Registry<Block> BLOCK = add(Registries.BLOCK);
	public static final Registry<Item> ITEM = add(Registries.ITEM);
	public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE);
	public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT);
	public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT);
	public static final Registry<VillagerProfession> VILLAGER_PROFESSION = add(Registries.VILLAGER_PROFESSION);

	private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
		return Registry.register(REGISTRY, key.identifier().toString(), new MappedRegistry<>(key, BuiltInRegistries::bootstrap));
	}

	// Before the first lookup, loads the classes whose static initialisers register the entries.
	private static void bootstrap() {
		if (!bootstrapped) {
			bootstrapped = true;
			Object[] loaded = {Blocks.AIR, Items.AIR, EntityType.PIG, MobEffects.SPEED, SoundEvents.PIG_AMBIENT, VillagerProfession.FARMER};
		}
	}
}
