// Stand-in for Minecraft's ContainerObjectSelectionList: a scrolling list of rows that hold widgets.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
	private static final int TOP_PADDING = 4;

	protected final Minecraft minecraft;
	protected final int itemHeight;
	protected int width;
	protected int height;
	private int x;
	private final int y;
	private final List<E> entries = new ArrayList<>();
	private double scrollAmount;

	public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
		this.minecraft = minecraft;
		this.width = width;
		this.height = height;
		this.y = y;
		this.itemHeight = itemHeight;
	}

	@Override
	public List<E> children() {
		return entries;
	}

	protected int addEntry(E entry) {
		entries.add(entry);
		return entries.size() - 1;
	}

	protected void clearEntries() {
		entries.clear();
		setFocused(null);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRowWidth() {
		return 220;
	}

	public int getRowLeft() {
		return x + width / 2 - getRowWidth() / 2;
	}

	public int getRowRight() {
		return getRowLeft() + getRowWidth();
	}

	public int getRowTop(int index) {
		return y + TOP_PADDING + index * itemHeight - (int) scrollAmount;
	}

	public double scrollAmount() {
		return scrollAmount;
	}

	public int maxScrollAmount() {
		return Math.max(0, entries.size() * itemHeight + TOP_PADDING - height);
	}

	/**
	 * Only this setter moves the list in this stub, because it has no mouse-wheel or scrollbar
	 * handling, unlike Minecraft, where the wheel or a scrollbar drag changes the scroll.
	 */
	public void setScrollAmount(double scrollAmount) {
		this.scrollAmount = Math.max(0, Math.min(scrollAmount, maxScrollAmount()));
	}

	@Override
	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** The row under the mouse, or null. */
	protected E getEntryAtPosition(double mouseX, double mouseY) {
		if (!isMouseOver(mouseX, mouseY) || mouseX < getRowLeft() || mouseX >= getRowRight()) {
			return null;
		}
		int offset = (int) Math.floor(mouseY - y - TOP_PADDING + (int) scrollAmount);
		int index = Math.floorDiv(offset, itemHeight);
		return offset >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	/** The row under the mouse passes the click to its widgets. */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		E entry = getEntryAtPosition(event.x(), event.y());
		if (entry != null && entry.mouseClicked(event, doubleClick)) {
			setFocused(entry);
			return true;
		}
		return false;
	}

	/** Draws the rows that reach into the list, each after its box is set. */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		setScrollAmount(scrollAmount);
		for (int i = 0; i < entries.size(); i++) {
			int top = getRowTop(i);
			if (top + itemHeight <= y || top >= y + height) {
				continue;
			}
			Entry<E> entry = entries.get(i);
			entry.x = getRowLeft();
			entry.y = top;
			entry.width = getRowWidth();
			entry.height = itemHeight;
			boolean hovered = isMouseOver(mouseX, mouseY) && entry.isMouseOver(mouseX, mouseY);
			entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
		}
	}

	public abstract static class Entry<E extends Entry<E>> extends AbstractContainerEventHandler {
		private static final int CONTENT_PADDING = 2;

		private int x;
		private int y;
		private int width;
		private int height;

		public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

		public abstract List<? extends NarratableEntry> narratables();

		@Override
		public boolean isMouseOver(double mouseX, double mouseY) {
			return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
		}

		public int getContentX() {
			return x + CONTENT_PADDING;
		}

		public int getContentY() {
			return y + CONTENT_PADDING;
		}

		public int getContentWidth() {
			return width - 2 * CONTENT_PADDING;
		}

		public int getContentRight() {
			return getContentX() + getContentWidth();
		}
	}
}
