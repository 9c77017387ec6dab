package com.fenveza.collective_common_neoforge.worldcreation;

/**
 * What the project adds to the game's grid layout: the first row below the existing content.
 */
public interface WorldCreationGrid {
	int collective$getNextRow();
}
