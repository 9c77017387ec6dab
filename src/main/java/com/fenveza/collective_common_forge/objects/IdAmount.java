package com.fenveza.collective_common_forge.objects;

import com.fenveza.collective_common_neoforge.functions.StringFunctions;

/**
 * One id of a list with the amount configured for it: "id", "id=amount", "id=minimum-maximum" or
 * "id=level:seconds". An id without a valid amount counts as 1.
 */
public class IdAmount {
	public final String id;
	public final int minimum;
	public final int maximum;
	/** The seconds of a "level:seconds" amount, whose level is the amount; -1 when there are none */
	private final int seconds;

	public IdAmount(String rawIdString) {
		this.id = getId(rawIdString);

		String amountText = StringFunctions.getTextAfter(rawIdString, "=").strip();
		int seconds = -1;
		if (amountText.matches("\\d{1,9}:\\d{1,9}")) {
			seconds = Integer.parseInt(StringFunctions.getTextAfter(amountText, ":"));
			amountText = StringFunctions.getTextBefore(amountText, ":");
		}
		this.seconds = seconds;
		int minimum = 1;
		int maximum = 1;
		if (isValidAmountText(amountText)) {
			minimum = Integer.parseInt(StringFunctions.getTextBefore(amountText, "-"));
			maximum = amountText.contains("-") ? Integer.parseInt(StringFunctions.getTextAfter(amountText, "-")) : minimum;
		}
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/**
	 * @return The amount as written in a list: "3", "1-4" for a range, or "3:30" for a level with seconds
	 */
	public String getAmountText() {
		if (this.seconds >= 0) {
			return this.maximum + ":" + this.seconds;
		}
		if (this.minimum == this.maximum) {
			return String.valueOf(this.maximum);
		}
		return this.minimum + "-" + this.maximum;
	}

	/**
	 * @return The id with its amount, as stored in a list
	 */
	public String toEntry() {
		return this.id + "=" + this.getAmountText();
	}

	/**
	 * @return The id part of a list entry, whatever follows its "="
	 */
	public static String getId(String rawIdString) {
		return StringFunctions.getTextBefore(rawIdString, "=").strip();
	}

	/**
	 * @return Whether the text is an amount, a whole number, or a range whose minimum is not above its maximum
	 */
	public static boolean isValidAmountText(String text) {
		if (!text.matches("\\d{1,9}(-\\d{1,9})?")) {
			return false;
		}
		if (!text.contains("-")) {
			return true;
		}
		return Integer.parseInt(StringFunctions.getTextBefore(text, "-")) <= Integer.parseInt(StringFunctions.getTextAfter(text, "-"));
	}

	/**
	 * @return Whether the text is a weight: a whole number
	 */
	public static boolean isValidWeightText(String text) {
		return text.matches("\\d{1,9}");
	}
}
