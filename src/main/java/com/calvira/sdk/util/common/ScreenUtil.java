/*
 * Thin wrappers over DensityUtil and the context's Resources: width goes through DensityUtil while
 * height is read straight from DisplayMetrics. The navigation bar checks look up the platform's
 * own resources by name, config_showNavigationBar and navigation_bar_height, and fall back to
 * false and 0 when the id is not found.
 */
package com.calvira.sdk.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calvira.sdk.DensityUtil;

/**
 * Screen size, orientation and navigation bar facts for windows the SDK places itself.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        // Display metrics follow the current orientation, so in landscape this is the shorter
        // side.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return true in landscape, where the navigation bar stands at the right edge
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, hence the id > 0 check before
        // reading it.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
