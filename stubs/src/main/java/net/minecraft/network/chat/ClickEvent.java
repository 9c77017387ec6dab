// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat text does.
package net.minecraft.network.chat;

public interface ClickEvent {
	/** Runs the command (with its leading "/") as if the player had typed it. */
	record RunCommand(String command) implements ClickEvent {
	}
}
