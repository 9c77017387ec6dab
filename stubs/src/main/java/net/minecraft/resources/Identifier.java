// Stand-in for Minecraft's Identifier: a "namespace:path" id of registry entries, sprites and registries.
package net.minecraft.resources;

public final class Identifier {
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/** "path" means "minecraft:path". Null when the namespace or path holds other characters or the path is empty. */
	public static Identifier tryParse(String id) {
		int colon = id.indexOf(':');
		String namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
		String path = id.substring(colon + 1);
		if (path.isEmpty() || !valid(namespace, false) || !valid(path, true)) {
			return null;
		}
		return new Identifier(namespace, path);
	}

	public static Identifier parse(String id) {
		Identifier parsed = tryParse(id);
		if (parsed == null) {
			// An invalid id throws IllegalArgumentException here, while Minecraft throws its own
			// id exception type.
			throw new IllegalArgumentException("Invalid id: " + id);
		}
		return parsed;
	}

	private static boolean valid(String text, boolean slash) {
		for (char c : text.toCharArray()) {
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || slash && c == '/')) {
				return false;
			}
		}
		return true;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getPath() {
		return this.path;
	}

	public Identifier withPrefix(String prefix) {
		return new Identifier(this.namespace, prefix + this.path);
	}

	/** For example "biome" gives "biome.minecraft.plains". */
	public String toLanguageKey(String prefix) {
		return prefix + "." + this.namespace + "." + this.path.replace('/', '.');
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Identifier id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}
}
