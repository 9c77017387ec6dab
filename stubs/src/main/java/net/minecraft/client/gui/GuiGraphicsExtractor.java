// Stand-in for Minecraft's GuiGraphicsExtractor: records the text, items, textures and sprites a frame draws, and its tooltip.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * Records instead of draws: each text call appends its string, items, textures and sprites append
 * bracketed labels, and the last tooltip's lines are kept, while fill and fillGradient record
 * nothing.
 */
public class GuiGraphicsExtractor {
	private final int guiWidth;
	private final int guiHeight;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final List<String> drawnTexts = new ArrayList<>();
	private final List<String> tooltipLines = new ArrayList<>();

	public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
	}

	public int guiWidth() {
		return guiWidth;
	}

	public int guiHeight() {
		return guiHeight;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	/**
	 * Unlike the game, which draws the string in the given font, position and colour, this stub
	 * ignores all three and only appends the text.
	 */
	public void text(Font font, String text, int x, int y, int color) {
		drawnTexts.add(text);
	}

	public void text(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x, y, color);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
		text(font, text.text(), x, y, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text, x - font.width(text) / 2, y, color);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
	}

	public void item(ItemStack stack, int x, int y) {
		drawnTexts.add("[" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]");
	}

	/** A texture that was never registered draws as the game's missing texture. */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		drawnTexts.add(Minecraft.getInstance().getTextureManager().getTexture(texture) == null ? "[missing texture " + texture + "]" : "[" + texture + "]");
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		drawnTexts.add("[" + sprite + "]");
	}

	/** The game shows one tooltip per frame, so a later call replaces an earlier one. */
	public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int mouseX, int mouseY) {
		tooltipLines.clear();
		for (FormattedCharSequence line : lines) {
			tooltipLines.add(line.text());
		}
	}

	public ActiveTextCollector textRendererForWidget(AbstractWidget widget, HoveredTextEffects hoveredTextEffects) {
		return new ActiveTextCollector(this);
	}

	public List<String> getDrawnTexts() {
		return drawnTexts;
	}

	public List<String> getTooltipLines() {
		return tooltipLines;
	}

	public enum HoveredTextEffects {
		NONE
	}
}
