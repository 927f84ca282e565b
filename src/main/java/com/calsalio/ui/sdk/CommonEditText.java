package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * ClearEditText whose clear icon can be switched off and tinted.
 */
public class CommonEditText extends ClearEditText {

    private boolean mShowClearIcon = true;

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否允许显示清除图标
     */
    public void setmShowClearIcon(boolean showClearIcon) {
        this.mShowClearIcon = showClearIcon;
        if (!showClearIcon) {
            setClearIconVisible(false);
        }
    }

    @Override
    public void setClearIconVisible(boolean visible) {
        super.setClearIconVisible(mShowClearIcon && visible);
    }

    /**
     * 清除图标着色
     */
    public void setClearDrawableTint(int color) {
        Drawable clearDrawable = getClearDrawable();
        if (clearDrawable != null) {
            clearDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
