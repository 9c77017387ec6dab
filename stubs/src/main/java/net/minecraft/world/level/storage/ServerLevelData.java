// Stand-in for Minecraft's overworld level data: whether the world has been set up before.
package net.minecraft.world.level.storage;

public class ServerLevelData {
	private boolean initialized;

	public ServerLevelData(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
