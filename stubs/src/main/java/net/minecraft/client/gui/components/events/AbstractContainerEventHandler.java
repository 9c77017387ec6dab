// Stand-in for Minecraft's AbstractContainerEventHandler: a container that remembers its focused child.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
	private GuiEventListener focused;

	@Override
	public GuiEventListener getFocused() {
		return focused;
	}

	@Override
	public void setFocused(GuiEventListener listener) {
		if (focused == listener) {
			return;
		}
		GuiEventListener old = focused;
		focused = listener;
		if (old != null) {
			old.setFocused(false);
		}
		if (listener != null) {
			listener.setFocused(true);
		}
	}
}
