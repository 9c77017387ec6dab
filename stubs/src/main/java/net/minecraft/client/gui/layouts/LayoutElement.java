// Stand-in for Minecraft's LayoutElement: something a layout can place.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
	void setX(int x);

	void setY(int y);

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	/** Hands every widget inside to the visitor. */
	void visitWidgets(Consumer<AbstractWidget> visitor);
}
