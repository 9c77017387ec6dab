/*
 * Draws one list row: an item, mod texture or sprite icon, then a name with its id in smaller grey
 * text below (or just the id), then up to three right-aligned widgets. Those widgets are an
 * optional 20×20 action button, an optional amount widget and an optional reset button. Each
 * frame, extractContent works out the label width from whichever widgets exist, places the widgets
 * from the right edge leftwards, and shows the full name and id as a tooltip when the label was
 * cut short. children and narratables return the same widgets, so the list can pass input and
 * narration to them.
 */
package com.fenveza.collective_common_fabric.config.screen;

import com.fenveza.collective_common_forge.config.screen.DuskConfigModIcons;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class DuskConfigIdRow extends ContainerObjectSelectionList.Entry<DuskConfigIdRow> {
	private final ItemStack icon;
	private final DuskConfigModIcons modIcon;
	private final Identifier effectSprite;
	private final String name;
	private final String id;
	private final int colour;
	/**
	 * Null when the row is built by the constructor that takes no button label.
	 */
	private final Button button;
	private final AbstractWidget amountBox;
	private final Button resetButton;

	public DuskConfigIdRow(ItemStack icon, DuskConfigModIcons modIcon, Identifier effectSprite, String name, String id, int colour, Component buttonLabel, Button.OnPress onPress) {
		this(icon, modIcon, effectSprite, name, id, colour, buttonLabel, onPress, null, null);
	}

	public DuskConfigIdRow(ItemStack icon, DuskConfigModIcons modIcon, Identifier effectSprite, String name, String id, int colour, Component buttonLabel, Button.OnPress onPress, EditBox amountBox) {
		this(icon, modIcon, effectSprite, name, id, colour, buttonLabel, onPress, amountBox, null);
	}

	public DuskConfigIdRow(ItemStack icon, DuskConfigModIcons modIcon, Identifier effectSprite, String name, String id, int colour, Component buttonLabel, Button.OnPress onPress, AbstractWidget amountBox, Button resetButton) {
		this.icon = icon;
		this.modIcon = modIcon;
		this.effectSprite = effectSprite;
		this.name = name;
		this.id = id;
		this.colour = colour;
		// Only the size is fixed here; its position is set on every draw.
		this.button = Button.builder(buttonLabel, onPress).size(20, 20).build();
		this.amountBox = amountBox;
		this.resetButton = resetButton;
	}

	public DuskConfigIdRow(ItemStack icon, DuskConfigModIcons modIcon, Identifier effectSprite, String name, String id, int colour, AbstractWidget amountBox, Button resetButton) {
		this.icon = icon;
		this.modIcon = modIcon;
		this.effectSprite = effectSprite;
		this.name = name;
		this.id = id;
		this.colour = colour;
		this.button = null;
		this.amountBox = amountBox;
		this.resetButton = resetButton;
	}

	public void extractContent(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
		int x = this.getContentX();
		int y = this.getContentY();
		int right = this.getContentRight();

		// The icon is chosen in priority order: a non-empty item stack, then the mod texture, then
		// the sprite; with none of them, the icon space stays blank. icon itself must not be null.
		if (!this.icon.isEmpty()) {
			guiGraphics.item(this.icon, x - 2, y + 2);
		}
		else if (this.modIcon != null) {
			// The source region equals the full texture size, so the whole texture is scaled into
			// 16×16.
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, this.modIcon.texture, x - 2, y + 2, 0.0F, 0.0F, 16, 16, this.modIcon.width, this.modIcon.height, this.modIcon.width, this.modIcon.height);
		}
		else if (this.effectSprite != null) {
			guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, this.effectSprite, x - 2, y + 2, 16, 16);
		}

		Font font = Minecraft.getInstance().font;
		// The label starts at x+20, and each present widget takes its width plus a 4-pixel gap.
		// For example, 300 content width, a button, a 40-wide amount box and a 20-wide reset
		// button give 300-24-24-44-24 = 184.
		int labelWidth = right - x - 24;
		if (this.button != null) {
			labelWidth -= 24;
		}

		if (this.amountBox != null) {
			labelWidth -= this.amountBox.getWidth() + 4;
		}

		if (this.resetButton != null) {
			labelWidth -= this.resetButton.getWidth() + 4;
		}

		if (this.name.isEmpty()) {
			// With no name, the id sits alone near the middle of the row; otherwise the name is
			// drawn at y+1 and the id at y+12.
			guiGraphics.text(font, DuskConfigRow.fitLabel(font, this.id, labelWidth), x + 20, y + 6, this.colour);
		}
		else {
			guiGraphics.text(font, DuskConfigRow.fitLabel(font, this.name, labelWidth), x + 20, y + 1, this.colour);
			// The id is drawn smaller below the name
			guiGraphics.pose().pushMatrix();
			guiGraphics.pose().translate(x + 23, y + 12);
			guiGraphics.pose().scale(0.75F, 0.75F);
			// Drawn at 0.75 scale, so the allowed width is divided by 0.75 to fill the same screen
			// space: 184 becomes 245.
			guiGraphics.text(font, DuskConfigRow.fitLabel(font, this.id, (int) (labelWidth / 0.75F)), 0, 0, 0xFF909090);
			guiGraphics.pose().popMatrix();
		}

		// Only the horizontal range is tested here, since hovered already covers the row's height.
		boolean isMouseOverLabel = hovered && mouseX >= x + 20 && mouseX < x + 20 + labelWidth;
		if (isMouseOverLabel && this.isLabelShortened(font, labelWidth)) {
			guiGraphics.setTooltipForNextFrame(this.getFullLabelLines(), mouseX, mouseY);
		}

		// Widgets are laid right to left: the button sits flush with the right edge, the amount
		// box 4 pixels left of it, and the reset button 4 pixels left of whatever is to its right.
		// Without a button, the amount box ends at right-4.
		int amountBoxRight = right;
		if (this.button != null) {
			this.button.setX(right - 24);
			this.button.setY(y);
			this.button.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
			amountBoxRight = right - 24;
		}

		int resetButtonRight = amountBoxRight;
		if (this.amountBox != null) {
			this.amountBox.setX(amountBoxRight - 4 - this.amountBox.getWidth());
			this.amountBox.setY(y);
			this.amountBox.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
			resetButtonRight = this.amountBox.getX();
		}

		if (this.resetButton != null) {
			this.resetButton.setX(resetButtonRight - 4 - this.resetButton.getWidth());
			this.resetButton.setY(y);
			this.resetButton.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		}
	}

	/**
	 * Listed left to right, the same order as they are drawn.
	 */
	private List<AbstractWidget> getWidgets() {
		List<AbstractWidget> widgets = new ArrayList<AbstractWidget>();
		if (this.resetButton != null) {
			widgets.add(this.resetButton);
		}
		if (this.amountBox != null) {
			widgets.add(this.amountBox);
		}
		if (this.button != null) {
			widgets.add(this.button);
		}
		return widgets;
	}

	private boolean isLabelShortened(Font font, int labelWidth) {
		if (this.name.isEmpty()) {
			return font.width(this.id) > labelWidth;
		}

		// The id is measured at its 0.75 drawing scale, matching the scaled width used when it is
		// drawn.
		return font.width(this.name) > labelWidth || font.width(this.id) * 0.75F > labelWidth;
	}

	private List<FormattedCharSequence> getFullLabelLines() {
		List<FormattedCharSequence> fullLabelLines = new ArrayList<FormattedCharSequence>();
		if (!this.name.isEmpty()) {
			fullLabelLines.add(Component.literal(this.name).getVisualOrderText());
		}
		fullLabelLines.add(Component.literal(this.id).withStyle(ChatFormatting.GRAY).getVisualOrderText());
		return fullLabelLines;
	}

	public @NotNull List<? extends GuiEventListener> children() {
		return this.getWidgets();
	}

	public @NotNull List<? extends NarratableEntry> narratables() {
		return this.getWidgets();
	}
}
