/*
 * A world-creation row showing an on/off CycleButton tied to a boolean supplier and a change
 * callback. activeCondition, tested against the screen's UI state, decides whether the switch is
 * enabled. While the condition fails, the switch shows off and the description can be replaced by
 * inactiveDescription. createWidget captures the UI state and keeps the button, so refresh can
 * re-read the value, the enabled flag and the label tooltip; refresh does nothing before that.
 */
package com.fenveza.collective_common_fabric.worldcreation;

import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationRow;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTab;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

public class WorldCreationSwitchRow extends WorldCreationRow {
    private final Predicate<WorldCreationUiState> activeCondition;
    private final Component inactiveDescription;
    private final BooleanSupplier switchState;
    private final Consumer<Boolean> onSwitch;

    private CycleButton<Boolean> switchButton = null;
    /**
     * Assigned at the start of createWidget, before any isActive call, since activeCondition
     * receives it.
     */
    private WorldCreationUiState uiState = null;

    public WorldCreationSwitchRow(WorldCreationTab tab, Component label, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        this(tab, label, null, switchState, onSwitch);
    }

    public WorldCreationSwitchRow(WorldCreationTab tab, Component label, Component description, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        // The default condition always passes, so this switch is always enabled and only uses the
        // normal description.
        this(tab, label, description, worldCreationUiState -> true, null, switchState, onSwitch);
    }

    public WorldCreationSwitchRow(WorldCreationTab tab, Component label, Component description, Predicate<WorldCreationUiState> activeCondition, Component inactiveDescription, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        super(tab, label, description);

        this.activeCondition = activeCondition;
        this.inactiveDescription = inactiveDescription;
        this.switchState = switchState;
        this.onSwitch = onSwitch;
    }

    @Override
    protected AbstractWidget createWidget(CreateWorldScreen createWorldScreen) {
        this.uiState = createWorldScreen.getUiState();

        // The initial value is the shown state, which is off while inactive whatever the supplier
        // says.
        CycleButton.Builder<Boolean> builder = CycleButton.onOffBuilder(this.getShownState());
        // The tooltip function ignores the value and asks getDescriptionTooltip, so it follows the
        // current active state.
        builder.withTooltip(state -> this.getDescriptionTooltip());

        if (this.tab == WorldCreationTab.WORLD) {
            // On the WORLD tab the labeled row draws the label, so the button shows only On or
            // Off.
            builder.displayOnlyValue();
        }

        // Position 0,0 is a placeholder for the layout; the height is 20, and the callback
        // receives the new boolean.
        this.switchButton = builder.create(0, 0,
                this.getWidgetWidth(), 20,
                this.label,
                (button, state) -> this.onSwitch.accept(state));

        // A disabled button cannot be clicked, so onSwitch is not reached while the condition
        // fails.
        this.switchButton.active = this.isActive();

        return this.switchButton;
    }

    @Override
    public void refresh() {
        if (this.switchButton == null) {
            return;
        }

        this.switchButton.setValue(this.getShownState());
        this.switchButton.active = this.isActive();

        // The label tooltip is refreshed because the description may have switched to or from the
        // inactive text.
        this.refreshLabelTooltip();
    }

    @Override
    protected Component getDescription() {
        // If the condition fails and inactiveDescription is set, that text is used; if
        // inactiveDescription is null, the normal description stays.
        if (!this.isActive() && this.inactiveDescription != null) {
            return this.inactiveDescription;
        }

        return this.description;
    }

    private boolean getShownState() {
        if (!this.isActive()) {
            return false;
        }

        return this.switchState.getAsBoolean();
    }

    private boolean isActive() {
        return this.activeCondition.test(this.uiState);
    }
}
