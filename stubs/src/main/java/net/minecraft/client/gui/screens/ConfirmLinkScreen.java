// Stand-in for Minecraft's ConfirmLinkScreen: asks before opening a web link.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class ConfirmLinkScreen extends ConfirmScreen {
	public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
		super(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), Component.literal(url), Component.translatable("chat.link.open"), CommonComponents.GUI_CANCEL);
	}

	/** A press handler that asks first; yes opens the link, and either answer returns to the parent. */
	public static Button.OnPress confirmLink(Screen parent, URI uri, boolean trusted) {
		return button -> {
			Minecraft minecraft = Minecraft.getInstance();
			minecraft.setScreen(new ConfirmLinkScreen(open -> {
				if (open) {
					Util.getPlatform().openUri(uri);
				}
				minecraft.setScreen(parent);
			}, uri.toString(), trusted));
		};
	}
}
