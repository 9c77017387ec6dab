// Stand-in for Minecraft's Holder: a reference to a registry entry.
package net.minecraft.core;

public interface Holder<T> {
	T value();

	/** The stand-in's items always carry their components. */
	default boolean areComponentsBound() {
		return true;
	}

	static <T> Holder<T> direct(T value) {
		return () -> value;
	}
}
