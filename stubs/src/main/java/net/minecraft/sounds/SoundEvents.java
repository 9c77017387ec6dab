// Stand-in for Minecraft's SoundEvents: a few vanilla sounds, registered in the sound event registry.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * This stub defines only five sounds, while Minecraft's class holds every vanilla sound.
 */
public class SoundEvents {
	public static final SoundEvent PIG_AMBIENT = register("entity.pig.ambient");
	public static final SoundEvent COW_AMBIENT = register("entity.cow.ambient");
	public static final SoundEvent ZOMBIE_AMBIENT = register("entity.zombie.ambient");
	public static final SoundEvent CREEPER_PRIMED = register("entity.creeper.primed");
	public static final SoundEvent NOTE_BLOCK_HARP = register("block.note_block.harp");

	private static SoundEvent register(String id) {
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, new SoundEvent(Identifier.parse(id)));
	}
}
