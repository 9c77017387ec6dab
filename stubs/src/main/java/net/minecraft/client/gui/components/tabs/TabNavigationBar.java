// Stand-in for Minecraft's TabNavigationBar: one button per tab along the top; clicking one selects its tab.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * Unlike Minecraft's bar, this stub has no key handling, so Ctrl+Tab and Ctrl with a digit do not
 * switch tabs here.
 */
public class TabNavigationBar extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
	private static final int HEIGHT = 24;

	private final TabManager tabManager;
	private final int width;
	private final List<Tab> tabs;
	private final List<Button> buttons = new ArrayList<>();

	private TabNavigationBar(TabManager tabManager, int width, List<Tab> tabs) {
		this.tabManager = tabManager;
		this.width = width;
		this.tabs = List.copyOf(tabs);
		for (int i = 0; i < tabs.size(); i++) {
			int index = i;
			buttons.add(Button.builder(tabs.get(i).getTabTitle(), button -> selectTab(index, true)).build());
		}
	}

	public static Builder builder(TabManager tabManager, int width) {
		return new Builder(tabManager, width);
	}

	/** The buttons share the bar's width (at most 400, less 28), centred. */
	public void arrangeElements() {
		if (buttons.isEmpty()) {
			return;
		}
		int total = Math.min(400, width) - 28;
		int buttonWidth = total / buttons.size();
		int left = (width - total) / 2;
		for (int i = 0; i < buttons.size(); i++) {
			Button button = buttons.get(i);
			button.setX(left + i * buttonWidth);
			button.setY(0);
			button.setWidth(buttonWidth);
			button.setHeight(HEIGHT);
		}
	}

	public void selectTab(int index, boolean playSound) {
		tabManager.setCurrentTab(tabs.get(index), playSound);
	}

	@Override
	public List<Button> children() {
		return buttons;
	}

	/**
	 * Minecraft's bar also draws a header background and marks the current tab's button as
	 * selected, but this stub draws only the plain buttons.
	 */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (Button button : buttons) {
			button.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}

	public static class Builder {
		private final TabManager tabManager;
		private final int width;
		private final List<Tab> tabs = new ArrayList<>();

		private Builder(TabManager tabManager, int width) {
			this.tabManager = tabManager;
			this.width = width;
		}

		public Builder addTabs(Tab... tabs) {
			this.tabs.addAll(List.of(tabs));
			return this;
		}

		public TabNavigationBar build() {
			return new TabNavigationBar(tabManager, width, tabs);
		}
	}
}
