// Stand-in for Minecraft's EntityType: a kind of entity with its category, registered in the entity type registry.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * This stub has only thirteen entity types, while Minecraft's class registers every vanilla type.
 */
public class EntityType<T extends Entity> {
	public static final EntityType<Entity> PIG = register("pig", MobCategory.CREATURE);
	public static final EntityType<Entity> COW = register("cow", MobCategory.CREATURE);
	public static final EntityType<Entity> ZOMBIE = register("zombie", MobCategory.MONSTER);
	public static final EntityType<Entity> SKELETON = register("skeleton", MobCategory.MONSTER);
	public static final EntityType<Entity> CREEPER = register("creeper", MobCategory.MONSTER);
	public static final EntityType<Entity> SPIDER = register("spider", MobCategory.MONSTER);
	public static final EntityType<Entity> CAVE_SPIDER = register("cave_spider", MobCategory.MONSTER);
	public static final EntityType<Entity> ZOMBIE_VILLAGER = register("zombie_villager", MobCategory.MONSTER);
	public static final EntityType<Entity> VILLAGER = register("villager", MobCategory.MISC);
	public static final EntityType<Entity> ITEM = register("item", MobCategory.MISC);
	public static final EntityType<Entity> ARROW = register("arrow", MobCategory.MISC);
	/**
	 * Cod is WATER_CREATURE here; Minecraft puts it in WATER_AMBIENT, a category this stub lacks.
	 */
	public static final EntityType<Entity> COD = register("cod", MobCategory.WATER_CREATURE);
	public static final EntityType<Entity> BAT = register("bat", MobCategory.AMBIENT);

	private final MobCategory category;

	public EntityType(MobCategory category) {
		this.category = category;
	}

	private static EntityType<Entity> register(String id, MobCategory category) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(category));
	}

	public MobCategory getCategory() {
		return this.category;
	}

	public String getDescriptionId() {
		return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity");
	}

	public Component getDescription() {
		return Component.translatable(this.getDescriptionId());
	}
}
