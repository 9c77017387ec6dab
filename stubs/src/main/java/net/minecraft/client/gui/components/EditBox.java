// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, a hint and a responder that hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;
	private Component hint;
	private int textColor = 0xFFE0E0E0;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) {
			setValue(value);
		}
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public String getValue() {
		return value;
	}

	/** Cut to the length limit; the responder hears it even when the text is unchanged. */
	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null) {
			responder.accept(value);
		}
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getInnerWidth() {
		return width - 8;
	}

	/** Typing adds at the end while the box is focused and not full. */
	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!isFocused() || !visible || !event.isAllowedChatCharacter()) {
			return false;
		}
		String typed = Character.toString(event.codepoint());
		if (value.length() + typed.length() <= maxLength) {
			setValue(value + typed);
		}
		return true;
	}

	/** Backspace deletes the last character. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) {
			return false;
		}
		setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int textY = getY() + (height - 8) / 2;
		if (!value.isEmpty()) {
			graphics.text(font, value, getX() + 4, textY, textColor);
		} else if (hint != null) {
			graphics.text(font, hint, getX() + 4, textY, 0xFF808080);
		}
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
	}
}
