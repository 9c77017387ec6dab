// Stand-in for Minecraft's MappedRegistry: a registry kept in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Runnable beforeRead;
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this(key, () -> {
		});
	}

	/** beforeRead runs before every lookup, so the entries can be registered on first use. */
	public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable beforeRead) {
		this.key = key;
		this.beforeRead = beforeRead;
	}

	/**
	 * Never frozen here, so entries can be added at any time; the game throws once its registries
	 * are frozen.
	 */
	public <V extends T> V register(String id, V value) {
		Identifier parsed = Identifier.parse(id);
		if (this.byId.putIfAbsent(parsed, value) != null) {
			throw new IllegalStateException("Duplicate id " + parsed + " in " + this);
		}
		this.byValue.put(value, parsed);
		return value;
	}

	@Override
	public int size() {
		this.beforeRead.run();
		return this.byId.size();
	}

	@Override
	public Set<Identifier> keySet() {
		this.beforeRead.run();
		return Collections.unmodifiableSet(this.byId.keySet());
	}

	@Override
	public T getValue(Identifier id) {
		this.beforeRead.run();
		return this.byId.get(id);
	}

	@Override
	public boolean containsKey(Identifier id) {
		this.beforeRead.run();
		return this.byId.containsKey(id);
	}

	@Override
	public Identifier getKey(T value) {
		this.beforeRead.run();
		return this.byValue.get(value);
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		return Holder.direct(value);
	}

	@Override
	public String toString() {
		return "Registry[" + this.key.identifier() + "]";
	}
}
