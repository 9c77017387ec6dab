// Stand-in for Minecraft's VillagerProfession: a few vanilla professions, registered in the profession registry.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class VillagerProfession {
	public static final VillagerProfession FARMER = register("farmer");
	public static final VillagerProfession LIBRARIAN = register("librarian");
	public static final VillagerProfession ARMORER = register("armorer");

	private static VillagerProfession register(String id) {
		return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, id, new VillagerProfession());
	}
}
