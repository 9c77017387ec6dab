/*
 * Widget that turns clicks and drags into a position given as fractions from 0 to 1 of its own
 * size and passes that to a callback. All drawing is left to a supplied renderer. The widget plays
 * no click sound and narrates nothing, so it acts only as a silent input surface over whatever the
 * renderer paints.
 */
package com.fenveza.collective.config.screen;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class DuskConfigDragArea extends AbstractWidget {
	private final BiConsumer<Float, Float> onPick;
	private final Consumer<GuiGraphicsExtractor> renderer;

	public DuskConfigDragArea(int x, int y, int width, int height, BiConsumer<Float, Float> onPick, Consumer<GuiGraphicsExtractor> renderer) {
		super(x, y, width, height, Component.empty());
		this.onPick = onPick;
		this.renderer = renderer;
	}

	/**
	 * Clicks and drags both go through pick, so holding and moving the mouse updates the value
	 * continuously.
	 */
	public void onClick(@NotNull MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
		pick(mouseButtonEvent.x(), mouseButtonEvent.y());
	}

	protected void onDrag(@NotNull MouseButtonEvent mouseButtonEvent, double dragX, double dragY) {
		pick(mouseButtonEvent.x(), mouseButtonEvent.y());
	}

	// Passes the mouse position as fractions (0 to 1) of the area's width and height.
	private void pick(double mouseX, double mouseY) {
		// Dividing by width minus one makes the last pixel exactly 1; for example, with width 120,
		// a mouse at getX() + 119 gives 1.0. Positions dragged outside the area are clamped into
		// range.
		float x = (float)Mth.clamp((mouseX - this.getX()) / (this.width - 1), 0.0, 1.0);
		float y = (float)Mth.clamp((mouseY - this.getY()) / (this.height - 1), 0.0, 1.0);
		onPick.accept(x, y);
	}

	protected void extractWidgetRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		renderer.accept(guiGraphics);
	}

	/**
	 * Left empty so clicking the area makes no sound.
	 */
	public void playDownSound(@NotNull SoundManager soundManager) {
	}

	/**
	 * Left empty, so the area adds nothing to narration.
	 */
	protected void updateWidgetNarration(@NotNull NarrationElementOutput narrationElementOutput) {
	}
}
