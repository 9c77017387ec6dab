/*
 * Draws a colour preview as a grey rectangle with the supplied colour filled one pixel in from
 * each edge. The colour is read from the supplier on every render, so the box follows live
 * changes.
 */
package com.fenveza.collective_common_forge.config.screen;

import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * A box filled with an RGB colour inside a grey border, read anew each frame.
 */
public class DuskConfigSwatch extends AbstractWidget {
	private final IntSupplier colour;

	public DuskConfigSwatch(int x, int y, int width, int height, IntSupplier colour) {
		super(x, y, width, height, Component.empty());
		this.colour = colour;
		// Marked inactive, so the swatch does not react to input.
		this.active = false;
	}

	protected void extractWidgetRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0xFFA0A0A0);
		// Forces full alpha, so a plain RGB value such as 0xFF8000 draws opaque as 0xFFFF8000.
		guiGraphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + this.getWidth() - 1, this.getY() + this.getHeight() - 1, 0xFF000000 | this.colour.getAsInt());
	}

	/**
	 * Left empty, so the swatch adds nothing to narration.
	 */
	protected void updateWidgetNarration(@NotNull NarrationElementOutput narrationElementOutput) {
	}
}
