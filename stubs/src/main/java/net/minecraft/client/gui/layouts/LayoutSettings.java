// Stand-in for Minecraft's LayoutSettings: how a child sits in its layout cell (alignment, top padding).
package net.minecraft.client.gui.layouts;

public interface LayoutSettings {
	LayoutSettings align(float xAlignment, float yAlignment);

	LayoutSettings alignHorizontallyRight();

	LayoutSettings paddingTop(int paddingTop);

	static LayoutSettings defaults() {
		return new Impl();
	}

	final class Impl implements LayoutSettings {
		float xAlignment;
		float yAlignment;
		int paddingTop;

		@Override
		public LayoutSettings align(float xAlignment, float yAlignment) {
			this.xAlignment = xAlignment;
			this.yAlignment = yAlignment;
			return this;
		}

		@Override
		public LayoutSettings alignHorizontallyRight() {
			xAlignment = 1.0F;
			return this;
		}

		@Override
		public LayoutSettings paddingTop(int paddingTop) {
			this.paddingTop = paddingTop;
			return this;
		}
	}
}
