/*
 * Builds the widgets of one config row for a DuskConfigEntry. The row has an optional side widget,
 * a value widget chosen by the entry's kind, and a reset button that needs two presses. Button
 * values open a dedicated screen or cycle in place, while other values are edited in an EditBox
 * whose text is parsed on every change. Each change is written to the entry at once and then
 * reported through screen.onSettingChanged. isValid records whether the current text parsed.
 */
package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective.config.screen.DuskConfigButton;
import com.fenveza.collective.config.screen.DuskConfigColourScreen;
import com.fenveza.collective_common_fabric.config.screen.DuskConfigEditScreen;
import com.fenveza.collective_common_neoforge.config.screen.DuskConfigTextScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class DuskConfigSetting {

	/**
	 * Serves as the parent screen for every sub-screen and is notified after each value change.
	 */
	private final DuskConfigEditScreen screen;
	public final DuskConfigEntry entry;

	public final List<AbstractWidget> widgets = new ArrayList<>();
	private final AbstractWidget valueWidget;
	private final Button resetButton;

	/**
	 * True between the first and second press of the reset button. cancelPendingReset lets the
	 * screen disarm it.
	 */
	private boolean resetPending = false;
	/**
	 * False while the edit box text does not parse. The entry then keeps its last valid value.
	 */
	public boolean isValid = true;

	public DuskConfigSetting(DuskConfigEditScreen screen, DuskConfigEntry entry, int screenWidth) {
		this.screen = screen;
		this.entry = entry;

		// The value column is 150 wide and starts 160 from the right edge. A side button at
		// screenWidth - 30 takes 20 plus a 5 gap, which is why valueWidth drops by 25. The reset
		// button at screenWidth - 205 is 40 wide, so it ends 5 before the value column.
		int valueX = screenWidth - 160;
		int valueWidth = 150;

		if (entry.isText()) {
			widgets.add(Button.builder(Component.literal("..."), button -> {
				Minecraft.getInstance().setScreen(new DuskConfigTextScreen(screen, entry));
			}).pos(screenWidth - 30, 0).size(20, 20).build());
			valueWidth -= 25;
		} else if (entry.isRgb()) {
			widgets.add(new DuskConfigSwatch(screenWidth - 30, 0, 20, 20, entry::getRgbColour));
			valueWidth -= 25;
		}

		// The order of these checks matters. An RGB entry matches here before any later branch, so
		// it gets a button that opens a screen rather than an edit box.
		if (entry.hasRegistry() || entry.isRgb() || entry.isList() || entry.multiline) {
			valueWidget = new DuskConfigButton(valueX, 0, valueWidth, 20, getButtonLabel(), button -> openValueScreen());
		} else if (entry.isChatColour()) {
			valueWidget = new DuskConfigButton(valueX, 0, valueWidth, 20, getButtonLabel(), button -> openChatColourScreen());
		} else if (entry.isBoolean() || entry.hasOptions()) {
			valueWidget = new DuskConfigButton(valueX, 0, valueWidth, 20, getButtonLabel(), button -> cycleValue(false), button -> cycleValue(true));
		} else {
			int textWidth = valueWidth;
			// A ranged entry narrows the edit box to 75 so the range label placed at screenWidth -
			// 81 fits beside it.
			if (entry.hasRange()) {
				textWidth = 75;
				widgets.add(new DuskConfigRangeLabel(screenWidth - 81, 71, entry));
			}

			EditBox editBox = new EditBox(Minecraft.getInstance().font, valueX, 0, textWidth, 20, Component.translatable("options.generic_value"));
			// Without this, EditBox's default length limit of 32 characters would cut off long
			// values.
			editBox.setMaxLength(Integer.MAX_VALUE);
			// The value is set before the responder is attached, so filling in the initial text
			// does not run onTextChanged and notify the screen during construction.
			editBox.setValue(entry.getText());
			editBox.setResponder(this::onTextChanged);
			valueWidget = editBox;
		}

		if (DuskConfigEditScreen.showTooltips && !entry.description.isEmpty()) {
			valueWidget.setTooltip(Tooltip.create(Component.literal(String.join(" ", entry.description))));
		}

		resetButton = new DuskConfigButton(screenWidth - 205, 0, 40, 20, getResetLabel(), button -> pressReset());
		// The reset button starts inactive when the entry already holds its default.
		updateResetButton();

		widgets.add(valueWidget);
		widgets.add(resetButton);
	}

	/**
	 * The branch order follows the constructor, and the final branches assume a boolean value. A
	 * multiline value counts its lines after stripping, so "a\nb\r\nc" gives 3.
	 */
	private Component getButtonLabel() {
		if (entry.hasRegistry()) {
			List<String> ids = entry.getIdList();
			if (ids.isEmpty()) {
				return Component.translatable("gui.none").withStyle(ChatFormatting.GRAY);
			} else if (entry.single) {
				return Component.literal(getSingleIdLabel(ids.get(0)));
			} else {
				return DuskConfigRegistryIds.getAmountLabel(entry.registry, ids.size());
			}
		} else if (entry.isList()) {
			if (entry.getText().isEmpty()) {
				return Component.translatable("gui.none").withStyle(ChatFormatting.GRAY);
			}
			return Component.literal(entry.getText());
		} else if (entry.multiline) {
			String text = entry.getText().strip();
			if (text.isEmpty()) {
				return Component.translatable("gui.none").withStyle(ChatFormatting.GRAY);
			}
			return Component.translatable("collective.collective.gui.lines", text.split("\\R").length);
		} else if (entry.hasOptions()) {
			return Component.literal(entry.getOptionLabel(entry.getOption()));
		} else if (entry.isRgb()) {
			return Component.literal(entry.getText().replace(",", ", "));
		} else if (entry.isChatColour()) {
			return DuskConfigChatColourScreen.getColourLabel((int) entry.getValue());
		} else if ((boolean) entry.getValue()) {
			return Component.translatable("gui.yes").withStyle(ChatFormatting.GREEN);
		} else {
			return Component.translatable("gui.no").withStyle(ChatFormatting.RED);
		}
	}

	// Shows the entry's name, or the raw id when it has none
	private String getSingleIdLabel(String id) {
		String name = DuskConfigRegistryIds.getName(entry.registry, id);
		return name.isEmpty() ? id : name;
	}

	private void openValueScreen() {
		if (entry.hasRegistry()) {
			Minecraft.getInstance().setScreen(new DuskConfigRegistryScreen(screen, entry));
		} else if (entry.isList() || entry.multiline) {
			Minecraft.getInstance().setScreen(new DuskConfigTextScreen(screen, entry));
		} else {
			Minecraft.getInstance().setScreen(new DuskConfigColourScreen(screen, entry));
		}
	}

	private void openChatColourScreen() {
		Component title = Component.literal(entry.getDisplayName());
		Minecraft.getInstance().setScreen(new DuskConfigChatColourScreen(screen, title, (int) entry.getValue(), entry::setValue));
	}

	/**
	 * Handles both option lists and booleans. The label is refreshed before the screen is
	 * notified, so the screen sees the new state.
	 */
	private void cycleValue(boolean backwards) {
		if (entry.hasOptions()) {
			if (backwards) {
				entry.setOption(entry.getPreviousOption());
			} else {
				entry.setOption(entry.getNextOption());
			}
		} else {
			entry.setValue(!(boolean) entry.getValue());
		}

		valueWidget.setMessage(getButtonLabel());
		screen.onSettingChanged();
	}

	/**
	 * getValueFromText returns null for text that does not parse. In that case the entry is left
	 * unchanged and the text turns red. The screen is still notified so it can react to isValid.
	 */
	private void onTextChanged(String text) {
		Object value = entry.getValueFromText(text);

		isValid = (value != null);
		if (isValid) {
			entry.setValue(value);
			((EditBox) valueWidget).setTextColor(0xFFFFFFFF);
		} else {
			((EditBox) valueWidget).setTextColor(0xFFFF7777);
		}
		screen.onSettingChanged();
	}

	private Component getResetLabel() {
		if (resetPending) {
			return Component.literal("✔").withStyle(ChatFormatting.RED);
		}
		return Component.translatable("controls.reset").withStyle(ChatFormatting.RED);
	}

	/**
	 * The first press arms the reset and shows a check mark. The second press disarms it, which
	 * restores the label, and then resets the value.
	 */
	private void pressReset() {
		if (!resetPending) {
			resetPending = true;
			resetButton.setMessage(getResetLabel());
			return;
		}

		cancelPendingReset();
		resetValue();
	}

	public boolean isResetPending() {
		return resetPending;
	}

	public void cancelPendingReset() {
		resetPending = false;
		resetButton.setMessage(getResetLabel());
	}

	/**
	 * For an edit box, setValue fires the onTextChanged responder, which re-parses the default
	 * text and sets isValid again before the screen is notified.
	 */
	private void resetValue() {
		entry.resetValue();

		if (valueWidget instanceof EditBox editBox) {
			editBox.setValue(entry.getText());
		} else {
			valueWidget.setMessage(getButtonLabel());
		}
		screen.onSettingChanged();
	}

	/**
	 * The button is active only while the entry differs from its default.
	 */
	public void updateResetButton() {
		resetButton.active = !entry.isDefault();
	}
}
