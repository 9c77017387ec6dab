package com.fenveza.collective.config.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Button with an optional extra handler for the right mouse button (1). A label too wide for the button is
 * shrunk to fit.
 */
public class DuskConfigButton extends Button {
	private final OnPress onRightPress;

	public DuskConfigButton(int x, int y, int width, int height, Component message, OnPress onPress) {
		this(x, y, width, height, message, onPress, null);
	}

	public DuskConfigButton(int x, int y, int width, int height, Component message, OnPress onPress, OnPress onRightPress) {
		super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
		this.onRightPress = onRightPress;
	}

	@Override
	protected boolean isValidClickButton(@NotNull MouseButtonInfo mouseButtonInfo) {
		// The right button (1) only counts as a click when a handler for it exists. Otherwise the
		// default check decides.
		if (onRightPress != null && mouseButtonInfo.button() == 1) {
			return true;
		}

		return super.isValidClickButton(mouseButtonInfo);
	}

	@Override
	public void onClick(@NotNull MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
		// The right button (1) runs onRightPress instead of the normal onPress.
		if (onRightPress != null && mouseButtonEvent.button() == 1) {
			onRightPress.onPress(this);
			return;
		}

		super.onClick(mouseButtonEvent, isDoubleClick);
	}

	protected void extractContents(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		extractDefaultSprite(guiGraphics);

		Font font = Minecraft.getInstance().font;
		int width = font.width(this.getMessage());
		// Leaves 3 px per side. For width 150, maxWidth is 144, so a 180 px label draws at scale
		// 0.8.
		int maxWidth = this.getWidth() - 6;
		if (width <= maxWidth) {
			extractDefaultLabel(guiGraphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
		}
		else {
			// Labels that are too wide are scaled down to fit the button.
			int color = 0xFFA0A0A0;
			if (this.active) {
				color = 0xFFFFFFFF;
			}
			float scale = (float)maxWidth / (float)width;

			guiGraphics.pose().pushMatrix();
			// Centres the scaled 8 px text height. For height 20 and scale 0.8, the top offset is
			// (20 - 6.4) / 2 = 6.8.
			guiGraphics.pose().translate(this.getX() + this.getWidth() / 2.0f, this.getY() + (this.getHeight() - 8.0f * scale) / 2.0f);
			guiGraphics.pose().scale(scale, scale);
			guiGraphics.centeredText(font, this.getMessage(), 0, 0, color);
			guiGraphics.pose().popMatrix();
		}
	}
}
