package com.fenveza.collective_common_neoforge.worldcreation;

import net.minecraft.network.chat.Component;

/**
 * The tabs of the "Create New World" screen, each with the number of columns of its grid.
 */
public enum WorldCreationTab {
	GAME("createWorld.tab.game.title", 1),
	WORLD("createWorld.tab.world.title", 2),
	MORE("createWorld.tab.more.title", 1);

	private final String titleKey;
	public final int columns;

	WorldCreationTab(String titleKey, int columns) {
		this.titleKey = titleKey;
		this.columns = columns;
	}

	/**
	 * @return The tab with this title, or null for a tab that is not one of the game's own.
	 */
	public static WorldCreationTab fromTitle(Component tabTitle) {
		for (WorldCreationTab tab : values()) {
			if (Component.translatable(tab.titleKey).getString().equals(tabTitle.getString())) {
				return tab;
			}
		}
		return null;
	}
}
