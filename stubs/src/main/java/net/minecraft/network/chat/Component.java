// Stand-in for Minecraft's Component: styled chat/GUI text, literal or translated through the language files.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
	Style getStyle();

	/** The components appended to this one, in order. */
	List<Component> getSiblings();

	default FormattedCharSequence getVisualOrderText() {
		return FormattedCharSequence.of(this.getString());
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key) {
		return new MutableComponent(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
