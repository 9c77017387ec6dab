package com.fenveza.collective_common_forge.config.screen;

import modloader.ModInfo;
import modloader.ModLoader;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

/**
 * A mod's icon as the mod loader lists it, with the texture it is drawn from and its size.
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
			BufferedImage image = iconStream == null ? null : ImageIO.read(iconStream);
			if (image == null) {
				return Optional.empty();
			}
			return Optional.of(new DuskConfigModIcons(Identifier.tryParse("collective:modicon/" + modid), image.getWidth(), image.getHeight()));
		} catch (Exception ex) {
			return Optional.empty();
		}
	}
}
