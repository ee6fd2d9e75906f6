package com.velrinor.general.util;

import android.content.Context;
import android.graphics.Color;

public class ColorUtils {

	/**
	 * colorStr is hex without "#"; alpha goes straight into the 0–255 alpha channel, e.g.
	 * ("FF8000", 128) gives a half-transparent orange.
	 */
	public static int convertHexToRGBWithAlpha(final String colorStr, final int alpha) {
		int colorHex = (int) Long.parseLong(colorStr, 16);
		int r = colorHex >> 16 & 0xFF;
		int g = colorHex >> 8 & 0xFF;
		int b = colorHex >> 0 & 0xFF;
		return Color.argb(alpha, r, g, b);
	}

	/**
	 * Empty, null or invalid input falls back to black; the string is hex without the leading "#".
	 */
	public static int getHexColor(final Context context, final String colorRGBHex) {
		boolean colorHasString = !StringHelper.isEmptyOrNull(colorRGBHex);
		int resultColor = context.getResources().getColor(android.R.color.black);
		if (colorHasString) {
			try {
				resultColor = Color.parseColor("#" + colorRGBHex);
			} catch (IllegalArgumentException e) {
				// invalid color, keep black
			}
		}
		return resultColor;
	}

}
