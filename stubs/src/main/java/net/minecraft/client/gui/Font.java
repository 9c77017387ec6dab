// Stand-in for Minecraft's Font: every character 6 px wide, lines 9 px high, word-wrapping by width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	private static final int CHAR_WIDTH = 6;

	public final int lineHeight = 9;

	public int width(String text) {
		return text.codePointCount(0, text.length()) * CHAR_WIDTH;
	}

	public int width(FormattedText text) {
		return width(text.getString());
	}

	/** Wraps at spaces and line breaks; a word wider than maxWidth is cut. Empty text gives no lines. */
	public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		String string = text.getString();
		if (string.isEmpty()) {
			return lines;
		}
		int fit = Math.max(1, maxWidth / CHAR_WIDTH);
		for (String paragraph : string.split("\r?\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				if (word.isEmpty()) {
					continue;
				}
				if (!line.isEmpty() && width(line + " " + word) <= maxWidth) {
					line = line + " " + word;
					continue;
				}
				if (!line.isEmpty()) {
					lines.add(FormattedCharSequence.of(line));
				}
				line = word;
				while (line.codePointCount(0, line.length()) > fit) {
					int cut = line.offsetByCodePoints(0, fit);
					lines.add(FormattedCharSequence.of(line.substring(0, cut)));
					line = line.substring(cut);
				}
			}
			lines.add(FormattedCharSequence.of(line));
		}
		return lines;
	}
}
