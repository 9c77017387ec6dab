package com.fenveza.collective_common_neoforge.functions;

import java.util.Locale;

public class StringFunctions {
	/**
	 * For example, "the nether" gives "The Nether", and "TOP LEFT" gives "Top Left".
	 */
	public static String capitalizeEveryWord(String text) {
		StringBuilder capitalized = new StringBuilder();
		for (String word : text.split(" ", -1)) {
			if (!capitalized.isEmpty()) {
				capitalized.append(" ");
			}
			capitalized.append(capitalizeFirst(word.toLowerCase(Locale.ROOT)));
		}
		return capitalized.toString();
	}

	public static String capitalizeFirst(String text) {
		if (text.isEmpty()) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
	}

	/**
	 * For example, "configScreenGuiScale" gives "config Screen Gui Scale".
	 */
	public static String splitCamelCase(String text) {
		return text.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
	}

	/**
	 * @return The text after the first separator, or "" when there is none
	 */
	public static String getTextAfter(String text, String separator) {
		int index = text.indexOf(separator);
		return index < 0 ? "" : text.substring(index + separator.length());
	}

	/**
	 * @return The text before the first separator, or all of it when there is none
	 */
	public static String getTextBefore(String text, String separator) {
		int index = text.indexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}

	/**
	 * @return The text after the last separator, or "" when there is none
	 */
	public static String getTextAfterLast(String text, String separator) {
		int index = text.lastIndexOf(separator);
		return index < 0 ? "" : text.substring(index + separator.length());
	}

	/**
	 * @return The text before the last separator, or all of it when there is none
	 */
	public static String getTextBeforeLast(String text, String separator) {
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}
}
