package com.calsalio.share.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One platform button of the share grid: icon, title and what a tap does.
 */
public class CommonShareItemModel {

    private Drawable mShareDrawable;
    private String mShareTitle;
    private View.OnClickListener onClick;

    public Drawable getmShareDrawable() {
        return mShareDrawable;
    }

    public void setmShareDrawable(Drawable mShareDrawable) {
        this.mShareDrawable = mShareDrawable;
    }

    public String getmShareTitle() {
        return mShareTitle;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
}
