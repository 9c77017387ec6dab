// Stand-in for Minecraft's saved world data.
package net.minecraft.world.level.storage;

public class WorldData {
	private final ServerLevelData overworldData;

	public WorldData(ServerLevelData overworldData) {
		this.overworldData = overworldData;
	}

	public ServerLevelData overworldData() {
		return this.overworldData;
	}
}
