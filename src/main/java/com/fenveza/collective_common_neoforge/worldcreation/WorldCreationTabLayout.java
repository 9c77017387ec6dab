package com.fenveza.collective_common_neoforge.worldcreation;

import net.minecraft.client.gui.layouts.GridLayout;

/**
 * What the project adds to the game's world creation tabs: access to the grid that holds a tab's
 * rows.
 */
public interface WorldCreationTabLayout {
	GridLayout collective$getLayout();
}
