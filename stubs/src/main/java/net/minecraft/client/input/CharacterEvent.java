// Stand-in for Minecraft's CharacterEvent: one typed character (code point).
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
	/** Printable characters other than the section sign, as chat and text boxes accept. */
	public boolean isAllowedChatCharacter() {
		return codepoint >= ' ' && codepoint != 127 && codepoint != '\u00a7';
	}
}
