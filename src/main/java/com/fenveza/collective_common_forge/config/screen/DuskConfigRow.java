package com.fenveza.collective_common_forge.config.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the config screen: the setting's name on the left and its widgets, which keep their
 * own x, moved to the row's height.
 */
public class DuskConfigRow extends ContainerObjectSelectionList.Entry<DuskConfigRow> {
	private final String displayName;
	private final List<AbstractWidget> widgets;

	public DuskConfigRow(String displayName, List<AbstractWidget> widgets) {
		this.displayName = displayName;
		this.widgets = widgets;
	}

	public void extractContent(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
		Font font = Minecraft.getInstance().font;
		// The label may run up to the leftmost widget.
		int labelRight = this.getContentRight();
		for (AbstractWidget widget : this.widgets) {
			labelRight = Math.min(labelRight, widget.getX() - 4);
		}
		guiGraphics.text(font, fitLabel(font, this.displayName, labelRight - 10), 10, this.getContentY() + 6, 0xFFFFFFFF);

		for (AbstractWidget widget : this.widgets) {
			widget.setY(this.getContentY());
			widget.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		}
	}

	/**
	 * @return The text, cut short with "..." when it is wider than maxWidth
	 */
	public static String fitLabel(Font font, String text, int maxWidth) {
		if (font.width(text) <= maxWidth) {
			return text;
		}

		String shortened = text;
		while (!shortened.isEmpty() && font.width(shortened + "...") > maxWidth) {
			shortened = shortened.substring(0, shortened.length() - 1);
		}
		return shortened + "...";
	}

	public @NotNull List<? extends GuiEventListener> children() {
		return this.widgets;
	}

	public @NotNull List<? extends NarratableEntry> narratables() {
		return this.widgets;
	}
}
