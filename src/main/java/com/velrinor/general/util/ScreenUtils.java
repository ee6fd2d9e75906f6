/*
 * Converts between dp and pixels, reads display size and density, and derives layout decisions
 * from them: whether the device is a tablet, whether the display is high resolution, the device's
 * natural orientation, and the factor that fits a source size on screen. The size readers that
 * take a Display fill a fresh DisplayMetrics; the others use the Context's resources.
 */
package com.velrinor.general.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class ScreenUtils {

    /**
     * Pixel length above which either screen side marks a display as high resolution.
     */
    public static final int HIGH_RESOLUTION_TRESHOLD = 1280;

    private ScreenUtils() {
    }

    public static int convertDpToPixels(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi rather than the density bucket, so xdpi 320 turns 10 dp
        // into 20 px.
        return Math.round(displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = 0;
        // Tablets divide by the density ratio, so 300 px at 240 dpi gives 200 dp; other devices
        // always halve the pixel value.
        if (isTablet(context)) {
            dp = px / (metrics.densityDpi / 160f);
        } else {
            dp = px * 0.5f;
        }
        return dp;
    }

    /**
     * Derives the device's natural orientation from the given rotation and the current configuration.
     */
    public static int getDeviceDefaultOrientation(Context context, int rotation) {

        Configuration config = context.getResources().getConfiguration();

        int defaultOrientation = Configuration.ORIENTATION_UNDEFINED;

        // A landscape configuration at rotation 0 or 180, or a portrait one at 90 or 270, means
        // the unrotated device is landscape. Every other case, including an undefined
        // configuration orientation, yields portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            defaultOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return defaultOrientation;

    }

    @SuppressWarnings("deprecation")
    public static int getDeviceHeightSize(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }


    @SuppressWarnings("deprecation")
    public static int getDeviceWidthSize(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }


    @SuppressWarnings("deprecation")
    public static int getDpi(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.densityDpi;
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static double getScalingFactor(final Resources resources, final float sourceWidth, final float sourceHeight) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float heightScale = scaleToFullHeight(sourceHeight, displayMetrics);
        float widthScale = scaleToFullWidth(sourceWidth, displayMetrics);
        // Taking the smaller scale fits the whole source inside the screen with its aspect ratio
        // kept. For example, a 1080x1920 screen and a 540x1200 source give 1.6 by height against
        // 2.0 by width, so 1.6 is returned.
        return heightScale < widthScale ? heightScale : widthScale;
    }

    public static boolean isHighResolutionDisplay(Display display) {
        int width = getDeviceWidthSize(display);
        int height = getDeviceHeightSize(display);
        // The comparison is strictly greater, so a 1280x720 display is not high resolution.
        if (height > HIGH_RESOLUTION_TRESHOLD || width > HIGH_RESOLUTION_TRESHOLD) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Masks the screen-size bits and counts large and extra-large layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float scaleToFullHeight(final float sourceHeight, final DisplayMetrics displayMetrics) {
        // This is float division, so a zero source size gives Infinity rather than an exception,
        // and getScalingFactor then picks the other side.
        return displayMetrics.heightPixels / (sourceHeight);
    }

    public static float scaleToFullWidth(final float sourceWidth, final DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels / (sourceWidth);
    }

    @SuppressWarnings("deprecation")
    public static int[] screenSize(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int[] result = new int[2];
        // Height comes first at index 0, then width at index 1.
        result[0] = metrics.heightPixels;
        result[1] = metrics.widthPixels;
        return result;
    }
}
