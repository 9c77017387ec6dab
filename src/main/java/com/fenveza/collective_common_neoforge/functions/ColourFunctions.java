package com.fenveza.collective_common_neoforge.functions;

public class ColourFunctions {
	/**
	 * For example, "255, 128, 0" gives 0xFF8000.
	 * @return The colour of "r,g,b" text, or -1 when it is no colour
	 */
	public static int getRgbColour(String rgbText) {
		String[] channels = rgbText.split(",", -1);
		if (channels.length != 3) {
			return -1;
		}

		int colour = 0;
		for (String channel : channels) {
			String value = channel.strip();
			if (!value.matches("\\d{1,3}") || Integer.parseInt(value) > 255) {
				return -1;
			}
			colour = (colour << 8) | Integer.parseInt(value);
		}
		return colour;
	}

	/**
	 * For example, 0xFF8000 gives "255,128,0".
	 */
	public static String getRgbString(int colour) {
		return ((colour >> 16) & 0xFF) + "," + ((colour >> 8) & 0xFF) + "," + (colour & 0xFF);
	}
}
