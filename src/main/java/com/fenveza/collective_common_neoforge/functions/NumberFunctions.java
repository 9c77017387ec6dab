package com.fenveza.collective_common_neoforge.functions;

import java.math.BigDecimal;

public class NumberFunctions {
	/**
	 * @return Whether the text is a number, as BigDecimal reads one
	 */
	public static boolean isNumeric(String text) {
		try {
			new BigDecimal(text);
			return true;
		} catch (NumberFormatException | NullPointerException ignored) {
			return false;
		}
	}
}
