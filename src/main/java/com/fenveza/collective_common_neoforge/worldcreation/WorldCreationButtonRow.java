/*
 * Builds a button for one world-creation row and re-reads its text from a supplier whenever it is
 * built or refreshed. Pressing the button passes the owning CreateWorldScreen to the press
 * callback. On the World tab the button shows only the value, because the base class draws the
 * label beside it. On other tabs the button shows label and value together.
 */
package com.fenveza.collective_common_neoforge.worldcreation;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A button row in the world creation screen.<br>
 * The button can open a screen or trigger an event when pressed.
 */
public class WorldCreationButtonRow extends WorldCreationRow {
	private final Supplier<Component> valueText;
	private final Supplier<Component> tooltip;
	private final Consumer<CreateWorldScreen> onPress;

	/**
	 * Stays null until createWidget runs, so refresh does nothing before the widget exists.
	 */
	private Button button = null;

	public WorldCreationButtonRow(WorldCreationTab tab, Component label, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
		this(tab, label, null, valueText, tooltip, onPress);
	}

	public WorldCreationButtonRow(WorldCreationTab tab, Component label, Component description, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
		super(tab, label, description);
		this.valueText = valueText;
		this.tooltip = tooltip;
		this.onPress = onPress;
	}

	@Override
	protected AbstractWidget createWidget(CreateWorldScreen screen) {
		button = Button.builder(getButtonMessage(), btn -> onPress.accept(screen))
			.width(getWidgetWidth())
			.build();
		refreshTooltip();
		return button;
	}

	@Override
	public void refresh() {
		if (button == null) {
			return;
		}

		button.setMessage(getButtonMessage());
		refreshTooltip();
	}

	private Component getButtonMessage() {
		if (tab == WorldCreationTab.WORLD) {
			return valueText.get();
		}
		// Other tabs have no separate label widget, so the label and the value are joined into one
		// message.
		return CommonComponents.optionNameValue(label, valueText.get());
	}

	private void refreshTooltip() {
		// A supplied tooltip is read again on each refresh. With none, the World tab leaves the
		// button bare because its description sits on the label.
		if (tooltip != null) {
			button.setTooltip(Tooltip.create(tooltip.get()));
		} else if (tab != WorldCreationTab.WORLD) {
			// Keep the row description as tooltip if no other is provided.
			button.setTooltip(getDescriptionTooltip());
		}
	}
}
