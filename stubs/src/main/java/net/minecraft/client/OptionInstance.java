// Stand-in for Minecraft's OptionInstance: one setting's value.
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

public class OptionInstance<T> {
	private T value;

	public OptionInstance(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	/** Gives the tooltip for a value, or null for none. */
	public interface TooltipSupplier<T> {
		Tooltip apply(T value);
	}
}
