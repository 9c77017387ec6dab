// Stand-in for Minecraft's Options: the game settings the project reads.
package net.minecraft.client;

public class Options {
	private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

	/** 0 means automatic. */
	public OptionInstance<Integer> guiScale() {
		return guiScale;
	}
}
