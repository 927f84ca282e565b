package com.calsalio.basemodule.utils.immersive;

import android.graphics.Color;
import android.view.View;

/**
 * Settings of the status and navigation bars of one activity class, kept by ImmersiveBar.
 */
public class BarConfig {

    /**
     * 隐藏哪些系统栏
     */
    public enum BarHide {
        FLAG_SHOW_BAR,
        FLAG_HIDE_BAR,
        FLAG_HIDE_STATUS_BAR,
        FLAG_HIDE_NAVIGATION_BAR
    }

    public int statusBarColor = Color.TRANSPARENT;
    public int statusBarColorTransform = Color.BLACK;
    /**
     * 状态栏颜色与变换色的混合比例，0为只用statusBarColor
     */
    public float statusBarAlpha = 0.0f;
    public boolean statusBarTransformEnabled = false;

    public int navigationBarColor = Color.BLACK;
    public int navigationBarColorTransform = Color.BLACK;
    public float navigationBarAlpha = 0.0f;
    public boolean navigationBarEnabled = true;
    public boolean navigationBarKitkatEnabled = true;

    public boolean fullScreen = false;
    public boolean fullScreenContent = false;
    public BarHide barHide = BarHide.FLAG_SHOW_BAR;
    public boolean fitsSystemWindows = false;
    /**
     * 内容从状态栏下方开始
     */
    public boolean contentBelowStatusBar = false;
    /**
     * 内容从标题栏下方开始
     */
    public boolean belowActionBar = false;

    public View statusBarView;
    public View navigationBarView;
}
