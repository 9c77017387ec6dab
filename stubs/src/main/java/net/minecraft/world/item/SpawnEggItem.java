// Stand-in for Minecraft's SpawnEggItem: the egg item that spawns one entity type.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
	private final EntityType<?> type;

	public SpawnEggItem(EntityType<?> type, Properties properties) {
		super(properties);
		this.type = type;
	}

	/** The registered spawn egg of the entity type, if it has one. */
	public static Optional<Holder<Item>> byId(EntityType<?> type) {
		for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
			if (BuiltInRegistries.ITEM.getValue(id) instanceof SpawnEggItem egg && egg.type == type) {
				return Optional.of(BuiltInRegistries.ITEM.wrapAsHolder(egg));
			}
		}
		return Optional.empty();
	}
}
