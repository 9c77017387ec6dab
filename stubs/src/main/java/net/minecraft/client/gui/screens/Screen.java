// Stand-in for Minecraft's Screen: a full-window GUI page that owns widgets, passes input to them and draws them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<GuiEventListener> children = new ArrayList<>();
	private final List<Renderable> renderables = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
		// Set here already, so minecraft and font can be used before init; in the game both stay
		// null until the screen is first initialised.
		this.minecraft = Minecraft.getInstance();
		this.font = minecraft.font;
	}

	public Component getTitle() {
		return this.title;
	}

	/** Called by Minecraft.setScreen: takes the size and builds the widgets. */
	public final void init(int width, int height) {
		this.minecraft = Minecraft.getInstance();
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}

	protected void init() {
	}

	public void added() {
	}

	public void removed() {
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}

	protected void rebuildWidgets() {
		clearWidgets();
		init();
	}

	protected void clearWidgets() {
		children.clear();
		renderables.clear();
		setFocused(null);
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
		children.add(widget);
		return widget;
	}

	protected void removeWidget(GuiEventListener widget) {
		children.remove(widget);
		if (widget instanceof Renderable renderable) {
			renderables.remove(renderable);
		}
		if (getFocused() == widget) {
			setFocused(null);
		}
	}

	protected void setInitialFocus(GuiEventListener listener) {
		setFocused(listener);
	}

	@Override
	public List<? extends GuiEventListener> children() {
		return children;
	}

	/** Escape closes the screen when it allows that; other keys go to the focused child. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.isEscape() && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		return super.keyPressed(event);
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	/** The background, then every renderable widget in the order added. */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractBackground(graphics, mouseX, mouseY, partialTick);
		for (Renderable renderable : List.copyOf(renderables)) {
			renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		if (minecraft.level == null) {
			extractPanorama(graphics, partialTick);
		}
		extractBlurredBackground(graphics);
	}

	/** The title screen's moving backdrop: drawn like a fill, so nothing is recorded. */
	protected void extractPanorama(GuiGraphicsExtractor graphics, float partialTick) {
	}

	/**
	 * Empty, so no blur is drawn behind the screen, unlike the game, which blurs the world or
	 * panorama underneath.
	 */
	protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
	}
}
