// Stand-in for Minecraft's Tab: one page of a tabbed screen, with a title and widgets.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public interface Tab {
	Component getTabTitle();

	void visitChildren(Consumer<AbstractWidget> visitor);

	/** Places the tab's widgets in the area below the tab bar. */
	void doLayout(int x, int y, int width, int height);
}
