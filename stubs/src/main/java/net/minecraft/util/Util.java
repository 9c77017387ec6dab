// Stand-in for Minecraft's Util: the platform, which opens folders and links (here it prints what it would open).
package net.minecraft.util;

import java.net.URI;
import java.nio.file.Path;
import java.util.Locale;

public class Util {
	public static OS getPlatform() {
		String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : name.contains("linux") || name.contains("unix") ? OS.LINUX : OS.UNKNOWN;
	}

	public enum OS {
		LINUX, WINDOWS, OSX, UNKNOWN;

		public void openPath(Path path) {
			System.out.println("[open] " + path);
		}

		public void openUri(URI uri) {
			System.out.println("[open] " + uri);
		}
	}
}
