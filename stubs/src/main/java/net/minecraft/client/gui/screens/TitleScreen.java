// Stand-in for Minecraft's title screen: where the client is when no world is open (no buttons here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.literal("Title Screen"));
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}
