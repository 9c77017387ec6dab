// Stand-in for Minecraft's game window: a 1280x720 window and its GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
	private final int width = 1280;
	private final int height = 720;
	private int guiScale;

	public Window() {
		setGuiScale(calculateScale(0, false));
	}

	/** The largest scale that keeps at least 320x240 GUI pixels, capped at guiScale unless it is 0 (auto). */
	public int calculateScale(int guiScale, boolean forceUnicode) {
		int scale = 1;
		while (scale != guiScale && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
			scale++;
		}
		if (forceUnicode && scale % 2 != 0) {
			scale++;
		}
		return scale;
	}

	public void setGuiScale(int guiScale) {
		this.guiScale = guiScale;
	}

	public int getGuiScaledWidth() {
		return (width + guiScale - 1) / guiScale;
	}

	public int getGuiScaledHeight() {
		return (height + guiScale - 1) / guiScale;
	}
}
