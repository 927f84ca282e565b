package com.meltezo.common.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框，见 {@link com.calsalio.ui.sdk.ClearEditText}；可关掉清除按钮
 */
public class ClearEditText extends com.calsalio.ui.sdk.ClearEditText {

    private boolean mShowClearIcon = true;

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmShowClearIcon(boolean showClearIcon) {
        this.mShowClearIcon = showClearIcon;
        if (!showClearIcon) {
            setCompoundDrawables(null, null, null, null);
        }
    }

    public boolean ismShowClearIcon() {
        return mShowClearIcon;
    }
}
