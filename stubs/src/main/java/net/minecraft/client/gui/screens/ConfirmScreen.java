// Stand-in for Minecraft's ConfirmScreen: a question with yes and no buttons that report the answer.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
	protected final BooleanConsumer callback;
	private final Component message;
	private final Component yesButton;
	private final Component noButton;

	public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton, Component noButton) {
		super(title);
		this.callback = callback;
		this.message = message;
		this.yesButton = yesButton;
		this.noButton = noButton;
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(yesButton, button -> callback.accept(true)).pos(width / 2 - 155, height / 6 + 96).size(150, 20).build());
		addRenderableWidget(Button.builder(noButton, button -> callback.accept(false)).pos(width / 2 + 5, height / 6 + 96).size(150, 20).build());
	}

	/** Escape answers no. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.isEscape()) {
			callback.accept(false);
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		graphics.centeredText(font, title, width / 2, 70, 0xFFFFFFFF);
		int y = 90;
		for (FormattedCharSequence line : font.split(message, width - 50)) {
			graphics.text(font, line, (width - font.width(line.text())) / 2, y, 0xFFFFFFFF);
			y += font.lineHeight;
		}
	}
}
