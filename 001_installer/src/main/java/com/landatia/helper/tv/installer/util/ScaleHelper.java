/*
 * Scales dimension resources from a 1920x1080 design to the real screen. init must run first,
 * since resources stays null until then. The longer screen side counts as the width, so rotation
 * gives the same result, and the smaller of the two ratios is used so that scaled content fits
 * both ways: 1280x800 gives width 0.667 and height 0.741, so the scale is 0.667, and a 720x1280
 * portrait screen is swapped to the same values.
 */
package com.landatia.helper.tv.installer.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScaleHelper {

    private static final int BASE_WIDTH = 1920;
    private static final int BASE_HEIGHT = 1080;
    private static float scale = 0.0F;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static Resources resources = null;
    private static int orientation = 0;

    public static void init(Context context) {
        resources = context.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics.widthPixels > metrics.heightPixels) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        }
        // Always 0; it only appears in the log line.
        orientation = 0;
        float wScale = (float) screenWidth / BASE_WIDTH;
        float hScale = (float) screenHeight / BASE_HEIGHT;
        scale = wScale > hScale ? hScale : wScale;
        Logger.debug("UiSize", "init ui size screen_width=" + screenWidth + "|screen_height=" + screenHeight + "|wscale=" + wScale + "|hScale=" + hScale + "|scale=" + scale + "|orientation=" + orientation + "|widthPixels=" + metrics.widthPixels + "|heightPixels=" + metrics.heightPixels + "|config.orientation=" + resources.getConfiguration().orientation);
    }

    public static float scaledDimension(int id) {
        if (Logger.DEBUG) {
            float base = resources.getDimension(id);
            float curr = base * scale;
            Logger.info("UiSize", "..........in base=1920|size=" + base);
            Logger.info("UiSize", "..........in curr=" + screenWidth + "|size=" + curr);
        }
        // getDimension has already converted to pixels, so 30dp at density 2 is 60px and becomes
        // 40px at scale 0.667.
        return resources.getDimension(id) * scale;
    }
}
