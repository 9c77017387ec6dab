// Stand-in for Minecraft's RegistryAccess: the data-driven registries of a world (biomes, enchantments).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;

public interface RegistryAccess {
	<E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

	class Frozen implements RegistryAccess {
		private final Map<ResourceKey<?>, Registry<?>> registries;

		public Frozen(Map<ResourceKey<?>, Registry<?>> registries) {
			this.registries = Map.copyOf(registries);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
			return Optional.ofNullable((Registry<E>) this.registries.get(key));
		}

		/** Fresh copies of the registries a vanilla world loads from its data packs. */
		public static Frozen vanillaWorldgen() {
			MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
			// Only these six biomes and five enchantments, far fewer than the vanilla data packs
			// define.
			for (String biome : new String[]{"plains", "desert", "forest", "taiga", "swamp", "ocean"}) {
				biomes.register(biome, new Biome());
			}
			MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
			for (String enchantment : new String[]{"sharpness", "efficiency", "unbreaking", "fortune", "mending"}) {
				enchantments.register(enchantment, new Enchantment(Component.translatable("enchantment.minecraft." + enchantment)));
			}
			Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
			registries.put(Registries.BIOME, biomes);
			registries.put(Registries.ENCHANTMENT, enchantments);
			return new Frozen(registries);
		}
	}
}
