// Stand-in for Minecraft's widget text collector: draws a widget's label through the graphics it came from.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ActiveTextCollector {
	private final GuiGraphicsExtractor graphics;

	ActiveTextCollector(GuiGraphicsExtractor graphics) {
		this.graphics = graphics;
	}

	public void acceptCentered(Component text, int centerX, int y, int color) {
		graphics.centeredText(Minecraft.getInstance().font, text, centerX, y, color);
	}
}
