/*
 * Holds the config screen's setting rows in a scrolling list. setRows replaces the whole set at
 * once, and rows span the list's full width.
 */
package com.fenveza.collective_common_forge.config.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;

/**
 * The scrolling list of setting rows on the config screen.
 */
public class DuskConfigList extends ContainerObjectSelectionList<DuskConfigRow> {
	public DuskConfigList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
		super(minecraft, width, height, y, itemHeight);
	}

	public void setRows(List<DuskConfigRow> rows) {
		// Clearing first makes repeated calls replace the rows rather than append to them.
		this.clearEntries();
		rows.forEach(this::addEntry);
	}

	@Override
	public int getRowWidth() {
		return this.getWidth();
	}
}
