/*
 * Turns a resolution string of the form "flag,AxB" plus an orientation code into dimensions. It
 * falls back to 1024 by 768 when the comma part or the "x" size is missing. Portrait is stored,
 * and getWidth and getHeight swap the stored values for it.
 */
package com.velrinor.general.model.entities.json;

public class Resolution {
	public static final String LOW_SCALE_IMAGES_FLAG = "@1x";
	public static final String IS_PORTRAIT = "1";
	public static final int DEFAULT_WIDTH = 1024;
	public static final int DEFAULT_HEIGHT = 768;

	private final int width, height;
	private final boolean hasLowscaleImages, isPortrait;

	private Resolution(int width, int height, boolean isPortrait, boolean hasLowscaleImages) {
		this.width = width;
		this.height = height;
		this.isPortrait = isPortrait;
		this.hasLowscaleImages = hasLowscaleImages;
	}
	
	public static Resolution fromJsonValue(String resolution, String orientationStr) {
		boolean isPortrait = IS_PORTRAIT.equals(orientationStr);

		String[] flagAndSize = resolution.split(",");
		
		Resolution result;

		if (flagAndSize.length < 2)
			result = getDefaultResolution(isPortrait);
		else {
			String resolutionStr = flagAndSize[1];
			// A size part of one character, as in "@2x,5", uses the default.
			if (resolutionStr.length() >1) {
				String[] sizeArr = resolutionStr.split("x");
				if (sizeArr.length < 2)
					result = getDefaultResolution(isPortrait);
				else {
					boolean hasLowscaleImages = flagAndSize[0].equals(LOW_SCALE_IMAGES_FLAG);
					result = new Resolution(Integer.valueOf(sizeArr[1]), Integer.valueOf(sizeArr[0]), isPortrait, hasLowscaleImages);
				}
			} else {
				 result = getDefaultResolution(isPortrait);
			}
		}
		
		return result;
	}
	
	private static Resolution getDefaultResolution(boolean isPortrait) {
       return new Resolution(DEFAULT_WIDTH, DEFAULT_HEIGHT, isPortrait, false);
	}

	public int getHeight() {
		return isPortrait ? width : height;
	}

	public int getWidth() {
		return isPortrait ? height : width;
	}

	public boolean hasLowscaleImages() {
		return hasLowscaleImages;
	}

	public boolean isPortrait() {
		return isPortrait;
	}
}
