/*
 * Base for a row added to a world-creation tab: subclasses supply the widget and a refresh, and
 * the base decides width and placement. createElement calls createWidget, then on the WORLD tab
 * wraps the widget in a two-column grid with the label on the left and the widget on the right.
 * Other tabs get the bare widget, which must show the label itself. The description becomes a
 * tooltip on the label widget, which is kept in a field so refreshLabelTooltip can update it
 * later.
 */
package com.fenveza.collective_common_fabric.worldcreation;

import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTab;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

public abstract class WorldCreationRow {
    /**
     * Widths in GUI pixels: 210 for a full-width button on other tabs, 44 for the small widget
     * beside a label on the WORLD tab, and 310 for the spacer that fixes the total width of a
     * labeled row.
     */
    private static final int tabButtonWidth = 210;
    private static final int switchButtonWidth = 44;
    private static final int worldTabWidth = 310;

    public final WorldCreationTab tab;
    protected final Component label;
    protected final Component description;

    /**
     * Set only by createLabelWidget, so it stays null for rows off the WORLD tab, and
     * refreshLabelTooltip then does nothing.
     */
    private StringWidget labelWidget = null;

    protected WorldCreationRow(WorldCreationTab tab, Component label) {
        this(tab, label, null);
    }

    protected WorldCreationRow(WorldCreationTab tab, Component label, Component description) {
        this.tab = tab;
        this.label = label;
        this.description = description;
    }

    protected abstract AbstractWidget createWidget(CreateWorldScreen createWorldScreen);

    public abstract void refresh();

    public LayoutElement createElement(CreateWorldScreen createWorldScreen) {
        AbstractWidget widget = this.createWidget(createWorldScreen);

        if (this.tab != WorldCreationTab.WORLD) {
            return widget;
        }

        return this.createLabeledRow(widget);
    }

    protected int getWidgetWidth() {
        if (this.tab == WorldCreationTab.WORLD) {
            return switchButtonWidth;
        }

        return tabButtonWidth;
    }

    /**
     * Overridable so a subclass can swap the text by state; both tooltip helpers read through it.
     */
    protected Component getDescription() {
        return this.description;
    }

    /**
     * Returns null when there is no description, so callers pass null to setTooltip rather than an
     * empty tooltip.
     */
    protected Tooltip getDescriptionTooltip() {
        Component description = this.getDescription();
        if (description == null) {
            return null;
        }

        return Tooltip.create(description);
    }

    protected void refreshLabelTooltip() {
        if (this.labelWidget != null) {
            this.labelWidget.setTooltip(this.getDescriptionTooltip());
        }
    }

    private GridLayout createLabeledRow(AbstractWidget widget) {
        GridLayout row = new GridLayout();

        // The spacer spans both columns of row 0, fixing the row at 310 pixels wide so the
        // right-aligned widget lands at the far edge.
        row.addChild(SpacerElement.width(worldTabWidth), 0, 0, 1, 2);

        // The label goes in row 1, column 0, left-aligned (0) and vertically centred (0.5).
        row.addChild(this.createLabelWidget(),
                1, 0,
                row.newCellSettings().align(0, 0.5f));

        // The widget goes in column 1, pushed to the right edge set by the spacer.
        row.addChild(widget,
                1, 1,
                row.newCellSettings().alignHorizontallyRight());

        return row;
    }

    private StringWidget createLabelWidget() {
        // Each call builds a new label and replaces the field, so later tooltip refreshes reach
        // the most recently built row.
        this.labelWidget = new StringWidget(this.label, Minecraft.getInstance().font);
        this.labelWidget.setTooltip(this.getDescriptionTooltip());

        return this.labelWidget;
    }
}
