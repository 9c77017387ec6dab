// Stand-in for Minecraft's MutableComponent: a component whose style and appended parts can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(this.literal != null ? this.literal : format(Language.getInstance().getOrDefault(this.key), this.args));
		for (Component sibling : this.siblings) {
			text.append(sibling.getString());
		}
		return text.toString();
	}

	// Fills %s (in order), %n$s (by position) and %%; Components give their text, anything else String.valueOf.
	private static String format(String pattern, Object[] args) {
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			int end = i + 1;
			while (c == '%' && end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
				end++;
			}
			boolean positional = end > i + 1 && pattern.startsWith("$s", end);
			if (c == '%' && pattern.startsWith("%", i + 1)) {
				out.append('%');
				i++;
			} else if (c == '%' && (positional || pattern.startsWith("s", i + 1))) {
				// An index outside the arguments gives empty text here, where Minecraft treats it
				// as a format error.
				int index = positional ? Integer.parseInt(pattern.substring(i + 1, end)) - 1 : next++;
				Object arg = index >= 0 && index < args.length ? args[index] : "";
				out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
				i = positional ? end + 1 : i + 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public Style getStyle() {
		return this.style;
	}

	@Override
	public List<Component> getSiblings() {
		// Minecraft's getSiblings returns the live list, but this stub's list cannot be changed
		// through the returned view.
		return Collections.unmodifiableList(this.siblings);
	}

	public MutableComponent withStyle(Style style) {
		this.style = style.applyTo(this.style);
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		this.style = change.apply(this.style);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		this.style = this.style.applyFormat(format);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		for (ChatFormatting format : formats) {
			this.style = this.style.applyFormat(format);
		}
		return this;
	}

	public MutableComponent append(String text) {
		// Minecraft skips an empty string, while this stub still appends an empty part.
		return this.append(Component.literal(text));
	}

	public MutableComponent append(Component component) {
		this.siblings.add(component);
		return this;
	}
}
