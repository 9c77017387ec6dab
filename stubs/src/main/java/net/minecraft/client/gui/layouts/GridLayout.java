// Stand-in for Minecraft's GridLayout: places children in rows and columns from its own position.
package net.minecraft.client.gui.layouts;

import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Rows are 24 px apart (more when a child is taller than 20 px); every column is as wide as the
 * widest single-column cell, or as a spanning child needs, plus an 8 px gap. The project's mixin
 * adds WorldCreationGrid, so this stand-in implements it.
 */
public class GridLayout implements LayoutElement, WorldCreationGrid {
	/**
	 * Minecraft's grid has no fixed row height or gap (spacing is 0 unless set), and each column
	 * takes its own widest cell, whereas here all columns share one pitch.
	 */
	private static final int ROW_HEIGHT = 24;
	private static final int COLUMN_GAP = 8;

	private final List<Cell> cells = new ArrayList<>();
	private int x;
	private int y;

	private record Cell(LayoutElement child, int row, int column, int rowSpan, int columnSpan, LayoutSettings.Impl settings) {
	}

	public <T extends LayoutElement> T addChild(T child, int row, int column, int rowSpan, int columnSpan) {
		return addChild(child, row, column, rowSpan, columnSpan, newCellSettings());
	}

	public <T extends LayoutElement> T addChild(T child, int row, int column, LayoutSettings settings) {
		return addChild(child, row, column, 1, 1, settings);
	}

	public <T extends LayoutElement> T addChild(T child, int row, int column, int rowSpan, int columnSpan, LayoutSettings settings) {
		cells.add(new Cell(child, row, column, rowSpan, columnSpan, (LayoutSettings.Impl) settings));
		return child;
	}

	public LayoutSettings newCellSettings() {
		return LayoutSettings.defaults();
	}

	/** The first row below every child, 0 when empty. */
	@Override
	public int collective$getNextRow() {
		int next = 0;
		for (Cell cell : cells) {
			next = Math.max(next, cell.row + cell.rowSpan);
		}
		return next;
	}

	private int columnPitch() {
		int pitch = 0;
		for (Cell cell : cells) {
			int needed = (cell.child.getWidth() + COLUMN_GAP + cell.columnSpan - 1) / cell.columnSpan;
			pitch = Math.max(pitch, cell.columnSpan == 1 ? cell.child.getWidth() + COLUMN_GAP : needed);
		}
		return pitch;
	}

	/** The tallest single-row child of each row. */
	private int[] rowHeights() {
		int[] heights = new int[collective$getNextRow()];
		for (Cell cell : cells) {
			if (cell.rowSpan == 1) {
				heights[cell.row] = Math.max(heights[cell.row], cell.child.getHeight());
			}
		}
		return heights;
	}

	private int[] rowTops(int[] heights) {
		int[] tops = new int[heights.length + 1];
		for (int row = 0; row < heights.length; row++) {
			tops[row + 1] = tops[row] + Math.max(ROW_HEIGHT, heights[row] + 4);
		}
		return tops;
	}

	public void arrangeElements() {
		int pitch = columnPitch();
		int[] heights = rowHeights();
		int[] tops = rowTops(heights);
		for (Cell cell : cells) {
			LayoutElement child = cell.child;
			int cellWidth = cell.columnSpan * pitch - COLUMN_GAP;
			int cellHeight = Math.max(heights[cell.row], child.getHeight());
			child.setX(x + cell.column * pitch + (int) ((cellWidth - child.getWidth()) * cell.settings.xAlignment));
			child.setY(y + tops[cell.row] + cell.settings.paddingTop + (int) ((cellHeight - child.getHeight()) * cell.settings.yAlignment));
		}
	}

	/**
	 * Minecraft's layout shifts already placed children by the change in position, but this stub
	 * lays the whole grid out again, so children added since the last arrangement get placed too.
	 */
	@Override
	public void setX(int x) {
		this.x = x;
		arrangeElements();
	}

	@Override
	public void setY(int y) {
		this.y = y;
		arrangeElements();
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
		int pitch = columnPitch();
		int width = 0;
		for (Cell cell : cells) {
			width = Math.max(width, cell.column * pitch + Math.max(cell.child.getWidth(), cell.columnSpan * pitch - COLUMN_GAP));
		}
		return width;
	}

	@Override
	public int getHeight() {
		int[] tops = rowTops(rowHeights());
		int height = 0;
		for (Cell cell : cells) {
			height = Math.max(height, tops[cell.row] + cell.settings.paddingTop + cell.child.getHeight());
		}
		return height;
	}

	@Override
	public void visitWidgets(Consumer<AbstractWidget> visitor) {
		for (Cell cell : cells) {
			cell.child.visitWidgets(visitor);
		}
	}
}
