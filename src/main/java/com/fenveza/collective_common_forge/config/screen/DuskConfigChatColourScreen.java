/*
 * Shows the 16 chat colours as a grid of buttons and marks the current pick with brackets.
 * Clicking a colour only records it in colourId and rebuilds the widgets so the marker moves. Done
 * hands colourId to the onPick callback and then returns to the parent screen. hasUnsavedChanges
 * compares the pick with the id the screen was opened with.
 */
package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective.config.screen.DuskConfigBaseScreen;
import com.fenveza.collective.config.screen.DuskConfigButton;
import com.fenveza.collective_common_neoforge.functions.StringFunctions;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Picks one of the 16 chat colours, numbered 0 to 15 in the game's order. Done hands the pick on.
 */
public class DuskConfigChatColourScreen extends DuskConfigBaseScreen {
	/**
	 * getColourLabel and init both index this array by colour id, so reordering it changes which
	 * colour each stored id means.
	 */
	private static final ChatFormatting[] chatColours = {
		ChatFormatting.BLACK, ChatFormatting.DARK_BLUE, ChatFormatting.DARK_GREEN, ChatFormatting.DARK_AQUA,
		ChatFormatting.DARK_RED, ChatFormatting.DARK_PURPLE, ChatFormatting.GOLD, ChatFormatting.GRAY,
		ChatFormatting.DARK_GRAY, ChatFormatting.BLUE, ChatFormatting.GREEN, ChatFormatting.AQUA,
		ChatFormatting.RED, ChatFormatting.LIGHT_PURPLE, ChatFormatting.YELLOW, ChatFormatting.WHITE
	};

	private final Screen parent;
	private final int originalColourId;
	private final IntConsumer onPick;
	private int colourId;

	public DuskConfigChatColourScreen(Screen parent, Component title, int colourId, IntConsumer onPick) {
		super(title);
		this.parent = parent;
		this.originalColourId = colourId;
		this.colourId = colourId;
		this.onPick = onPick;
	}

	/**
	 * @return The colour's name drawn in that colour; an id outside 0 to 15 shows as the number
	 */
	public static Component getColourLabel(int colourId) {
		// Without this bounds check, a stored id such as 16 or -1 would throw when indexing the
		// array; instead the number itself is shown.
		if (colourId < 0 || colourId >= chatColours.length) {
			return Component.literal(String.valueOf(colourId));
		}
		ChatFormatting chatColour = chatColours[colourId];
		// The enum name is lower-cased with underscores turned to spaces, so DARK_AQUA becomes
		// "dark aqua" before each word is capitalised.
		return Component.literal(StringFunctions.capitalizeEveryWord(chatColour.name().toLowerCase(Locale.ROOT).replace("_", " "))).withStyle(chatColour);
	}

	@Override
	protected void init() {
		super.init();

		// Four columns of 80 px buttons with 4 px gaps, centred below the title.
		int left = this.width / 2 - 166;
		for (int i = 0; i < chatColours.length; i++) {
			// The lambda needs its own copy of the loop index, because i itself changes.
			int pickedColourId = i;
			Component label = getColourLabel(i);
			if (i == this.colourId) {
				label = Component.literal("[ ").append(label).append(" ]");
			}
			// Columns are 84 px apart, so the grid is 4 × 80 + 3 × 4 = 332 px wide, hence the 166
			// offset. For example, id 6 is at column 2 and row 1, giving x = left + 168 and y =
			// 64.
			this.addRenderableWidget(new DuskConfigButton(left + (i % 4) * 84, 40 + (i / 4) * 24, 80, 20, label, button -> {
				this.colourId = pickedColourId;
				// Rebuilding reruns init, which is what moves the brackets to the new pick.
				this.rebuildWidgets();
			}));
		}

		this.addCancelButton(this.width / 2 - 154, this.height - 28);
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
			// The pick is handed on even when it did not change; the callback runs before the
			// parent screen is shown again.
			this.onPick.accept(this.colourId);
			this.onClose();
		}).pos(this.width / 2 + 4, this.height - 28).size(150, 20).build());
	}

	@Override
	protected boolean hasUnsavedChanges() {
		return this.colourId != this.originalColourId;
	}

	@Override
	public void onClose() {
		this.minecraft.setScreen(this.parent);
	}

	@Override
	public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		guiGraphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
	}
}
