// Stand-in for Minecraft's TextureManager: keeps the textures registered under their identifiers.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

	public void register(Identifier id, DynamicTexture texture) {
		textures.put(id, texture);
	}

	/** @return The texture registered under the identifier, or null when there is none */
	public DynamicTexture getTexture(Identifier id) {
		return textures.get(id);
	}
}
