package com.fenveza.collective_common_forge.config.screen;

import com.mojang.blaze3d.platform.NativeImage;

import modloader.ModInfo;
import modloader.ModLoader;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * A mod's icon as the mod loader lists it, registered as the texture it is drawn from, and its size.
 */
public class DuskConfigModIcons {
	private static final Map<String, Optional<DuskConfigModIcons>> icons = new ConcurrentHashMap<>();

	public final Identifier texture;
	public final int width;
	public final int height;

	private DuskConfigModIcons(Identifier texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return The mod's icon, or null when it has none or it cannot be read
	 */
	public static DuskConfigModIcons getIcon(String modid) {
		return icons.computeIfAbsent(modid, DuskConfigModIcons::loadIcon).orElse(null);
	}

	private static Optional<DuskConfigModIcons> loadIcon(String modid) {
		String iconPath = ModLoader.getMod(modid).map(ModInfo::icon).orElse(null);
		if (iconPath == null) {
			return Optional.empty();
		}

		try (InputStream iconStream = DuskConfigModIcons.class.getClassLoader().getResourceAsStream(iconPath)) {
			if (iconStream == null) {
				return Optional.empty();
			}
			NativeImage image = NativeImage.read(iconStream);
			Identifier texture = Identifier.tryParse("collective:modicon/" + modid);
			Minecraft.getInstance().getTextureManager().register(texture, new DynamicTexture(() -> "collective modicon " + modid, image));
			return Optional.of(new DuskConfigModIcons(texture, image.getWidth(), image.getHeight()));
		} catch (Exception ex) {
			return Optional.empty();
		}
	}
}
