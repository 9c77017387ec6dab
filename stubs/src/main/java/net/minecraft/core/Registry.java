// Stand-in for Minecraft's Registry: entries listed and looked up by id.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
	int size();

	Set<Identifier> keySet();

	/** Null when nothing is registered under the id. */
	T getValue(Identifier id);

	boolean containsKey(Identifier id);

	/** The id of a registered entry, null for others. */
	Identifier getKey(T value);

	Holder<T> wrapAsHolder(T value);

	static <V extends T, T> V register(Registry<T> registry, String id, V value) {
		return ((MappedRegistry<T>) registry).register(id, value);
	}
}
