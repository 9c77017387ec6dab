/*
 * A world-creation row whose widget is a plain button. Its caption shows a value read from a
 * supplier, and pressing it hands the create-world screen to a callback. createWidget builds the
 * button and keeps it, so refresh can later re-read the value and tooltip suppliers. Until a
 * widget exists, refresh does nothing. On the WORLD tab the caption is the value alone, because
 * the label sits beside it; on other tabs it reads as label and value together.
 */
package com.fenveza.collective_common_fabric.worldcreation;

import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationRow;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTab;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class WorldCreationButtonRow extends WorldCreationRow {
    private final Supplier<Component> valueText;
    private final Supplier<Component> tooltip;
    private final Consumer<CreateWorldScreen> onPress;

    /**
     * Null until createWidget runs, which is why refresh checks it first.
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
    protected AbstractWidget createWidget(CreateWorldScreen createWorldScreen) {
        // The press callback captures the screen passed in here, so each built button acts on the
        // screen it was made for.
        this.button = Button.builder(this.getButtonMessage(), btn -> this.onPress.accept(createWorldScreen))
                .width(this.getWidgetWidth())
                .build();
        this.refreshTooltip();

        return this.button;
    }

    @Override
    public void refresh() {
        if (this.button == null) {
            return;
        }

        this.button.setMessage(this.getButtonMessage());
        this.refreshTooltip();
    }

    private Component getButtonMessage() {
        // On the WORLD tab the labeled row already draws the label, so the caption is only the
        // value; other tabs combine both through optionNameValue.
        if (this.tab == WorldCreationTab.WORLD) {
            return this.valueText.get();
        }

        return CommonComponents.optionNameValue(this.label, this.valueText.get());
    }

    /**
     * An explicit tooltip supplier wins. Without one, other tabs fall back to the description. A
     * WORLD-tab button gets no tooltip here, since its label widget carries the description.
     */
    private void refreshTooltip() {
        if (this.tooltip != null) {
            this.button.setTooltip(Tooltip.create(this.tooltip.get()));

        } else if (this.tab != WorldCreationTab.WORLD) {
            this.button.setTooltip(this.getDescriptionTooltip());
        }
    }
}
