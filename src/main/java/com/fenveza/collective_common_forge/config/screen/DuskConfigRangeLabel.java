/*
 * A label widget that shows an entry's minimum and maximum text in grey. The text is shortened to
 * the widget's width.
 */
package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * The smallest and largest value of a number entry, shown beside its box.
 */
public class DuskConfigRangeLabel extends AbstractWidget {
	public DuskConfigRangeLabel(int x, int width, DuskConfigEntry entry) {
		super(x, 0, width, 20, Component.translatable("collective.collective.gui.range", entry.getMinText(), entry.getMaxText()));
		// An inactive widget does not respond to clicks.
		this.active = false;
	}

	protected void extractWidgetRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		Minecraft minecraft = Minecraft.getInstance();
		String label = DuskConfigRow.fitLabel(minecraft.font, this.getMessage().getString(), this.getWidth());
		// The y offset of 6 lowers the text to sit inside the 20 px height.
		guiGraphics.text(minecraft.font, label, this.getX(), this.getY() + 6, 0xFFA0A0A0);
	}

	/**
	 * Left empty, so the label contributes nothing to narration.
	 */
	protected void updateWidgetNarration(@NotNull NarrationElementOutput narrationElementOutput) {
	}
}
