// Stand-in for Minecraft's MultiLineEditBox: a text area whose value listener hears every change; typing appends.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int characterLimit = Integer.MAX_VALUE;
	private Consumer<String> valueListener = text -> {};

	private MultiLineEditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public static Builder builder() {
		return new Builder();
	}

	public void setCharacterLimit(int characterLimit) {
		this.characterLimit = characterLimit;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
		valueListener.accept(value);
	}

	public void setValueListener(Consumer<String> valueListener) {
		this.valueListener = valueListener;
	}

	/**
	 * Minecraft inserts at the cursor and replaces any selection, but this stub has no cursor, so
	 * typed text always goes to the end.
	 */
	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!isFocused() || !visible || !event.isAllowedChatCharacter()) {
			return false;
		}
		append(Character.toString(event.codepoint()));
		return true;
	}

	/** Enter adds a line break and Backspace deletes the last character; Page Up (cursor to the start) changes nothing here. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		switch (event.key()) {
			case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> append("\n");
			case GLFW.GLFW_KEY_BACKSPACE -> {
				if (!value.isEmpty()) {
					setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
				}
			}
			case GLFW.GLFW_KEY_PAGE_UP -> {
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	private void append(String text) {
		if (value.length() + text.length() <= characterLimit) {
			setValue(value + text);
		}
	}

	/**
	 * Minecraft wraps lines to the box width and scrolls, but this stub draws each line unwrapped,
	 * so a long line runs past the box edge.
	 */
	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int lineY = getY() + 4;
		for (String line : value.split("\n", -1)) {
			if (!line.isEmpty()) {
				graphics.text(font, line, getX() + 4, lineY, 0xFFE0E0E0);
			}
			lineY += font.lineHeight;
		}
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
	}

	public static class Builder {
		private int x;
		private int y;

		public Builder setX(int x) {
			this.x = x;
			return this;
		}

		public Builder setY(int y) {
			this.y = y;
			return this;
		}

		public MultiLineEditBox build(Font font, int width, int height, Component message) {
			return new MultiLineEditBox(font, x, y, width, height, message);
		}
	}
}
