// Stand-in for Minecraft's MobCategory: the spawn group of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER(false), CREATURE(true), AMBIENT(true), WATER_CREATURE(true), MISC(true);

	private final boolean friendly;

	MobCategory(boolean friendly) {
		this.friendly = friendly;
	}

	public boolean isFriendly() {
		return this.friendly;
	}
}
