// Stand-in for Minecraft's ContainerEventHandler: passes input to its children and keeps which one is focused.
package net.minecraft.client.gui.components.events;

import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface ContainerEventHandler extends GuiEventListener {
	List<? extends GuiEventListener> children();

	GuiEventListener getFocused();

	void setFocused(GuiEventListener focused);

	/** The first child that takes the click gets the focus. */
	@Override
	default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// In Minecraft, a left click that a child takes also starts dragging, which a later
		// release ends, but this stub keeps no dragging state.
		for (GuiEventListener child : List.copyOf(children())) {
			if (child.mouseClicked(event, doubleClick)) {
				setFocused(child);
				return true;
			}
		}
		return false;
	}

	@Override
	default boolean mouseReleased(MouseButtonEvent event) {
		return getFocused() != null && getFocused().mouseReleased(event);
	}

	@Override
	default boolean keyPressed(KeyEvent event) {
		return getFocused() != null && getFocused().keyPressed(event);
	}

	@Override
	default boolean charTyped(CharacterEvent event) {
		return getFocused() != null && getFocused().charTyped(event);
	}

	@Override
	default void setFocused(boolean focused) {
		if (!focused) {
			setFocused((GuiEventListener) null);
		}
	}

	@Override
	default boolean isFocused() {
		return getFocused() != null;
	}
}
