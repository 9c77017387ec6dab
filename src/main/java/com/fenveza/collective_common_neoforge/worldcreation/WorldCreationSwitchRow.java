/*
 * Builds an on/off cycle button whose shown state and enabled flag come from caller suppliers and
 * from a predicate over the screen's WorldCreationUiState. createWidget stores that state before
 * it first tests the predicate. refresh returns early until the widget exists. While the row is
 * inactive, the switch shows off and is disabled, and the description can swap to
 * inactiveDescription, which both tooltips then pick up.
 */
package com.fenveza.collective_common_neoforge.worldcreation;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

/**
 * A switch row in the world creation screen.<br>
 * The switch can be toggled between "On" and "Off" states.
 */
public class WorldCreationSwitchRow extends WorldCreationRow {
	private final Predicate<WorldCreationUiState> activeCondition;
	private final Component inactiveDescription;
	private final BooleanSupplier switchState;
	private final Consumer<Boolean> onSwitch;

	private CycleButton<Boolean> switchButton = null;
	private WorldCreationUiState uiState = null;

	public WorldCreationSwitchRow(WorldCreationTab tab, Component label, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		this(tab, label, null, switchState, onSwitch);
	}

	public WorldCreationSwitchRow(WorldCreationTab tab, Component label, Component description, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		// The default predicate is always true, so this row is never inactive and has no inactive
		// description.
		this(tab, label, description, uiState -> true, null, switchState, onSwitch);
	}

	public WorldCreationSwitchRow(WorldCreationTab tab, Component label, Component description, Predicate<WorldCreationUiState> activeCondition, Component inactiveDescription, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		super(tab, label, description);
		this.activeCondition = activeCondition;
		this.inactiveDescription = inactiveDescription;
		this.switchState = switchState;
		this.onSwitch = onSwitch;
	}

	@Override
	protected AbstractWidget createWidget(CreateWorldScreen screen) {
		uiState = screen.getUiState();

		CycleButton.Builder<Boolean> switchBuilder = CycleButton.onOffBuilder(getShownState());
		// The tooltip comes from getDescriptionTooltip, so it follows the description chosen by
		// the active state.
		switchBuilder.withTooltip(value -> getDescriptionTooltip());

		if (tab == WorldCreationTab.WORLD) {
			// Display the switch state only, on the World tab.
			switchBuilder.displayOnlyValue();
		}

		// onSwitch receives the new value, and the row keeps no copy of it. The next refresh reads
		// the shown state back from switchState.
		switchButton = switchBuilder.create(0, 0, getWidgetWidth(), 20, label, (button, value) -> onSwitch.accept(value));
		switchButton.active = isActive();
		return switchButton;
	}

	@Override
	public void refresh() {
		if (switchButton == null) {
			return;
		}

		// For example, once the predicate turns false, the switch is set to false and disabled,
		// while switchState itself is not changed.
		switchButton.setValue(getShownState());
		switchButton.active = isActive();
		refreshLabelTooltip();
	}

	@Override
	protected Component getDescription() {
		// A null inactiveDescription keeps the normal description even while the row is inactive.
		if (!isActive() && inactiveDescription != null) {
			return inactiveDescription;
		}
		return description;
	}

	private boolean getShownState() {
		if (!isActive()) {
			return false;
		}

		return switchState.getAsBoolean();
	}

	private boolean isActive() {
		return activeCondition.test(uiState);
	}
}
