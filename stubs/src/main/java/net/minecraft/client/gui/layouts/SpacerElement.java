// Stand-in for Minecraft's SpacerElement: empty space that takes room in a layout.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class SpacerElement implements LayoutElement {
	private final int width;
	private final int height;
	private int x;
	private int y;

	public SpacerElement(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static SpacerElement width(int width) {
		return new SpacerElement(width, 0);
	}

	@Override
	public void setX(int x) {
		this.x = x;
	}

	@Override
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void visitWidgets(Consumer<AbstractWidget> visitor) {
	}
}
