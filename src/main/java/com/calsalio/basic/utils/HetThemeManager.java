package com.calsalio.basic.utils;

/**
 * The theme that every HetBaseActivity applies, when the app sets one.
 */
public class HetThemeManager {
    private static HetThemeManager instance;
    private int theme;

    public static HetThemeManager getInstance() {
        if (instance == null) {
            synchronized (HetThemeManager.class) {
                if (instance == null) {
                    instance = new HetThemeManager();
                }
            }
        }
        return instance;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public boolean hasTheme() {
        return theme != 0;
    }
}
