package com.calsalio.basemodule.utils.immersive;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * Sizes of the system bars of an activity's screen.
 */
public class BarMetrics {

    private final int statusBarHeight;
    private final int actionBarHeight;
    private final boolean hasNavigationBar;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean inPortrait;
    private final float smallestWidthDp;

    public BarMetrics(Activity activity) {
        Resources res = activity.getResources();
        inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        smallestWidthDp = getSmallestWidthDp(activity);
        statusBarHeight = getInternalDimensionSize(res, "status_bar_height");
        actionBarHeight = getActionBarHeight(activity);
        navigationBarHeight = getInternalDimensionSize(res, inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
        navigationBarWidth = getInternalDimensionSize(res, "navigation_bar_width");
        hasNavigationBar = navigationBarHeight > 0 && hasNavigationBar(activity);
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int resourceId = res.getIdentifier(key, "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    private static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static float getSmallestWidthDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    }

    /**
     * 屏幕实际尺寸大于应用可用尺寸时有虚拟导航栏
     */
    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    /**
     * 竖屏或平板时导航栏在底部，否则在右侧
     */
    public boolean isNavigationAtBottom() {
        return smallestWidthDp >= 600 || inPortrait;
    }
}
