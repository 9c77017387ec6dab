// Stand-in for Minecraft's MobEffects: a few vanilla effects, registered in the mob effect registry.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffects {
	public static final MobEffect SPEED = register("speed");
	public static final MobEffect SLOWNESS = register("slowness");
	public static final MobEffect REGENERATION = register("regeneration");
	public static final MobEffect POISON = register("poison");

	private static MobEffect register(String id) {
		return Registry.register(BuiltInRegistries.MOB_EFFECT, id, new MobEffect());
	}
}
