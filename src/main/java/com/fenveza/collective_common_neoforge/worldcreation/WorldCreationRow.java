package com.fenveza.collective_common_neoforge.worldcreation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

/**
 * Base for one added option. Subclasses build the control, and createElement decides whether it
 * gets a separate label beside it.
 */
public abstract class WorldCreationRow {
	/**
	 * Widths in pixels: 210 for a full button on other tabs, 44 for the small control beside a
	 * label on the World tab, and 310 for a whole World tab row.
	 */
	private static final int tabButtonWidth = 210;
	private static final int switchButtonWidth = 44;
	private static final int worldTabWidth = 310;

	public final WorldCreationTab tab;
	protected final Component label;
	protected final Component description;

	/**
	 * Set only for World tab rows, so refreshLabelTooltip does nothing on other tabs.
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

	protected abstract AbstractWidget createWidget(CreateWorldScreen screen);

	public abstract void refresh();

	/**
	 * Calls createWidget on every call, so a second call replaces the widget the subclass keeps
	 * for refresh.
	 */
	public LayoutElement createElement(CreateWorldScreen screen) {
		AbstractWidget widget = createWidget(screen);

		if (tab != WorldCreationTab.WORLD) {
			return widget;
		}

		// Display the label separately for the World tab.
		return createLabeledRow(widget);
	}

	protected int getWidgetWidth() {
		if (tab == WorldCreationTab.WORLD) {
			return switchButtonWidth;
		}
		return tabButtonWidth;
	}

	/**
	 * @return The description component to display, or null for no description.
	 */
	protected Component getDescription() {
		return description;
	}

	/**
	 * Returns null when getDescription is null, so no tooltip is created for a row without a
	 * description.
	 */
	protected Tooltip getDescriptionTooltip() {
		Component shownDescription = getDescription();
		if (shownDescription == null) {
			return null;
		}
		return Tooltip.create(shownDescription);
	}

	protected void refreshLabelTooltip() {
		if (labelWidget != null) {
			// Update the label tooltip with the shown description.
			labelWidget.setTooltip(getDescriptionTooltip());
		}
	}

	/**
	 * Row 0 is a spacer across both columns that fixes the width. Row 1 has the label on the left,
	 * vertically centred, and the widget on the right.
	 */
	private GridLayout createLabeledRow(AbstractWidget widget) {
		GridLayout rowLayout = new GridLayout();

		// Spacer to set the width of the World tab.
		rowLayout.addChild(SpacerElement.width(worldTabWidth), 0, 0, 1, 2);

		// Add the label and widget to the row.
		rowLayout.addChild(createLabelWidget(), 1, 0, rowLayout.newCellSettings().align(0, 0.5f));
		rowLayout.addChild(widget, 1, 1, rowLayout.newCellSettings().alignHorizontallyRight());

		return rowLayout;
	}

	private StringWidget createLabelWidget() {
		labelWidget = new StringWidget(label, Minecraft.getInstance().font);
		// The description is always displayed on the label, for the World tab.
		labelWidget.setTooltip(getDescriptionTooltip());
		return labelWidget;
	}
}
