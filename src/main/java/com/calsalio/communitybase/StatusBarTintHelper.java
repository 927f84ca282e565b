package com.calsalio.communitybase;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours a translucent status bar (Android 4.4) by laying a view of the bar's height under it,
 * at the top of the window's decor view.
 */
public class StatusBarTintHelper {
    private final Activity activity;
    private View tintView;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && tintView == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            tintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            decor.addView(tintView);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (tintView != null) {
            tintView.setBackgroundColor(color);
        }
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setStatusBarTintResource(int colorRes) {
        if (tintView != null) {
            tintView.setBackgroundResource(colorRes);
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
