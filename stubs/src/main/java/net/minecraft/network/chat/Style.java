// Stand-in for Minecraft's Style: colour, bold, and the click and hover actions of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
	public static final Style EMPTY = new Style(null, null, null, null);

	private final ChatFormatting color;
	private final Boolean bold;
	private final ClickEvent clickEvent;
	private final HoverEvent hoverEvent;

	private Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
		this.color = color;
		this.bold = bold;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
	}

	public ChatFormatting getColor() {
		return this.color;
	}

	public boolean isBold() {
		return Boolean.TRUE.equals(this.bold);
	}

	public ClickEvent getClickEvent() {
		return this.clickEvent;
	}

	public HoverEvent getHoverEvent() {
		return this.hoverEvent;
	}

	public Style withClickEvent(ClickEvent clickEvent) {
		return new Style(this.color, this.bold, clickEvent, this.hoverEvent);
	}

	public Style withHoverEvent(HoverEvent hoverEvent) {
		return new Style(this.color, this.bold, this.clickEvent, hoverEvent);
	}

	public Style applyFormat(ChatFormatting format) {
		// Any format that is not a colour sets bold here, while Minecraft sets the matching flag,
		// such as italic or underline, and RESET clears the style.
		return format.isColor() ? new Style(format, this.bold, this.clickEvent, this.hoverEvent) : new Style(this.color, true, this.clickEvent, this.hoverEvent);
	}

	/** This style's set values over those of the given one. */
	public Style applyTo(Style other) {
		return new Style(this.color != null ? this.color : other.color, this.bold != null ? this.bold : other.bold,
				this.clickEvent != null ? this.clickEvent : other.clickEvent, this.hoverEvent != null ? this.hoverEvent : other.hoverEvent);
	}
}
