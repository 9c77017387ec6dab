// Stand-in for Minecraft's GridLayoutTab: a tab whose widgets sit in one grid.
package net.minecraft.client.gui.components.tabs;

import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTabLayout;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;

/**
 * The project's mixin adds WorldCreationTabLayout, so this stand-in implements it.
 */
public class GridLayoutTab implements Tab, WorldCreationTabLayout {
	private final Component title;
	protected final GridLayout layout = new GridLayout();

	public GridLayoutTab(Component title) {
		this.title = title;
	}

	@Override
	public Component getTabTitle() {
		return title;
	}

	@Override
	public void visitChildren(Consumer<AbstractWidget> visitor) {
		layout.visitWidgets(visitor);
	}

	/** Centred across the area, a sixth of the free height down. */
	@Override
	public void doLayout(int x, int y, int width, int height) {
		layout.setX(x + (width - layout.getWidth()) / 2);
		layout.setY(y + (height - layout.getHeight()) / 6);
	}

	@Override
	public GridLayout collective$getLayout() {
		return layout;
	}
}
