package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective_common_fabric.config.screen.DuskConfigIdRow;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;

/**
 * A scrolling list of registry ids, one of the two lists of the registry picker.
 */
public class DuskConfigIdList extends ContainerObjectSelectionList<DuskConfigIdRow> {
	private static final int rowHeight = 24;

	public DuskConfigIdList(Minecraft minecraft, int x, int y, int width, int height) {
		super(minecraft, width, height, y, rowHeight);
		this.setX(x);
	}

	public void setRows(List<DuskConfigIdRow> rows) {
		this.clearEntries();
		rows.forEach(this::addEntry);
	}

	@Override
	public int getRowWidth() {
		return this.getWidth() - 12;
	}
}
