// Stand-in for Minecraft's DataComponents: the item component kinds the project checks.
package net.minecraft.core.component;

public class DataComponents {
	public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("minecraft:max_damage");
	public static final DataComponentType<Object> EQUIPPABLE = new DataComponentType<>("minecraft:equippable");
}
