// Stand-in for Minecraft's TabManager: shows one tab at a time, swapping the screen's widgets.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class TabManager {
	private final Consumer<AbstractWidget> addWidget;
	private final Consumer<AbstractWidget> removeWidget;
	private final Consumer<Tab> onSelected;
	private final Consumer<Tab> onDeselected;
	private Tab currentTab;
	private int[] tabArea;

	public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget, Consumer<Tab> onSelected, Consumer<Tab> onDeselected) {
		this.addWidget = addWidget;
		this.removeWidget = removeWidget;
		this.onSelected = onSelected;
		this.onDeselected = onDeselected;
	}

	public void setTabArea(int x, int y, int width, int height) {
		tabArea = new int[] {x, y, width, height};
		if (currentTab != null) {
			currentTab.doLayout(x, y, width, height);
		}
	}

	/** Removes the old tab's widgets, adds the new tab's and lays them out. */
	public void setCurrentTab(Tab tab, boolean playSound) {
		if (tab == currentTab) {
			return;
		}
		Tab old = currentTab;
		if (old != null) {
			old.visitChildren(removeWidget);
		}
		currentTab = tab;
		tab.visitChildren(addWidget);
		if (tabArea != null) {
			tab.doLayout(tabArea[0], tabArea[1], tabArea[2], tabArea[3]);
		}
		if (old != null) {
			onDeselected.accept(old);
		}
		onSelected.accept(tab);
	}
}
